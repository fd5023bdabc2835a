/*
 * Launches the program in a fresh temporary directory and exercises its dialogs: errors, a task
 * dialog with progress, text and confirmation dialogs. Calls that block until the user answers run
 * on background threads from inBackground, while the test thread inspects open shells through
 * dialogs(), presses buttons by label and polls with waitFor. Each UI step runs on the display
 * thread through ui, which waits for it and rethrows its failure. openTask's work and the cancel
 * test share the static cancelled flag.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanladex.loader2.Launcher;

/** The dialogs on the running program's main window. */
public class DialogsTest {

    @BeforeClass
    public static void start() throws Exception {
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
    }

    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    private static <T> T ui(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        // syncExec waits for the task; task.get then returns the result or throws an
        // ExecutionException around the call's error.
        ServiceLocator.getDisplay().syncExec(task);
        return task.get();
    }

    /** The texts of the open dialogs' labels, one string a dialog. */
    private static List<String> dialogs() throws Exception {
        return ui(() -> {
            List<String> result = new ArrayList<String>();
            for (Shell shell : ServiceLocator.getDisplay().getShells()) {
                // Leaves out the main window and hidden shells, so the list holds only dialogs
                // that show.
                if (shell != ClientApplication.getInstance().getShell() && shell.isVisible()) {
                    // The string is the list of label widgets, whose SWT toString includes each
                    // label's text, so contains checks on it see those texts.
                    result.add(find(shell, Label.class, null).toString());
                }
            }
            return result;
        });
    }

    private static List<Control> find(Composite parent, Class<?> type, String text) {
        List<Control> result = new ArrayList<Control>();
        for (Control child : parent.getChildren()) {
            // A text filter casts the match to Button, so callers give a text only when looking
            // for buttons.
            if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
                result.add(child);
            }
            if (child instanceof Composite) {
                result.addAll(find((Composite) child, type, text));
            }
        }
        return result;
    }

    private static void press(String label) throws Exception {
        ui(() -> {
            for (Shell shell : ServiceLocator.getDisplay().getShells()) {
                // Only the first matching button, in the display's shell order, is pressed. An
                // AssertionError when none matches is caught by the FutureTask and rethrown by ui
                // inside an ExecutionException.
                for (Control button : find(shell, Button.class, label)) {
                    button.notifyListeners(SWT.Selection, new Event());
                    return null;
                }
            }
            throw new AssertionError("no button " + label);
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 tries 50 ms apart, about five seconds; the final assertTrue calls the
        // condition once more so a timeout fails the test.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static Thread inBackground(Runnable task) {
        Thread thread = new Thread(task);
        thread.start();
        return thread;
    }

    @Test
    public void anErrorShowsOnceAndClosingItReturnsToTheWindow() throws Exception {
        // showError blocks its caller until the dialog is closed, which is why it runs on a
        // background thread and why the thread must end after OK.
        Thread caller = inBackground(() -> ServiceLocator.getDialogs().showError(new ApplicationException("No answer")));
        waitFor(() -> dialogs().size() == 1);
        assertTrue(dialogs().get(0).contains("No answer"));
        press("OK");
        caller.join(5000);
        assertFalse(caller.isAlive());
        assertTrue(dialogs().isEmpty());

        // A second error while one shows goes into the same dialog.
        DialogPresenter presenter = ui(() -> new DialogPresenter(ClientApplication.getInstance().getShell()));
        // Both calls return at once; the second must reuse the open dialog, so one dialog shows
        // and its text becomes Second.
        presenter.showAsync(new ApplicationException("First"));
        presenter.showAsync(new ApplicationException("Second"));
        waitFor(() -> dialogs().size() == 1 && dialogs().get(0).contains("Second"));
        // closeWindow returns the error the dialog shows last.
        assertEquals("Second", ui(() -> presenter.closeWindow().getMessage()));
        waitFor(() -> dialogs().isEmpty());
    }

    /** Opens a dialog whose work reports 2 of 4 done, waits for go, checks for cancel, then fails or ends. */
    private static BaseDialog<DialogContext> openTask(CountDownLatch go, boolean fail, Thread[] success) throws Exception {
        // The work reports 2 of 4, then blocks on the latch, so the progress bar can be checked
        // mid-task; the test presses Start to run it.
        DialogContext model = new DialogContext(new PageModel("Start", "Cancel")) {
            public String getTitle() {
                return "Copy";
            }

            public void execute(ProgressListener listener, CancelCheck check) throws ExecutionException, AuthenticationException {
                listener.start();
                listener.setTotal(4);
                listener.advance(2);
                try {
                    go.await();
                }
                catch (InterruptedException e) {
                    throw listener.wrap(e);
                }
                try {
                    check.check();
                }
                catch (AuthenticationException e) {
                    // Recorded before rethrowing so the test can see the cancel even though the
                    // exception goes to the dialog.
                    cancelled = true;
                    throw e;
                }
                if (fail) {
                    throw listener.wrap(new ApplicationException("Disk full"));
                }
            }
        };
        return ui(() -> {
            BaseDialog<DialogContext> dialog = new BaseDialog<DialogContext>(ClientApplication.getInstance().getShell(), model) {
                protected void onSuccess() {
                    // Records the thread that runs onSuccess, which the test compares with the
                    // display thread.
                    success[0] = Thread.currentThread();
                }
            };
            dialog.open();
            return dialog;
        });
    }

    @Test
    public void aTaskShowsProgressAndItsResultOrErrorReachesTheUiThread() throws Exception {
        // Runs the same dialog twice: once ending normally, once failing.
        for (boolean fail : new boolean[] { false, true }) {
            CountDownLatch go = new CountDownLatch(1);
            Thread[] success = new Thread[1];
            BaseDialog<DialogContext> dialog = openTask(go, fail, success);
            press("Start");
            ProgressBar bar = ui(() -> (ProgressBar) find(dialog.getButtonBar(), ProgressBar.class, null).get(0));
            // The condition runs its widget reads on the UI thread through a nested ui call.
            waitFor(() -> ui(() -> bar.isVisible() && bar.getSelection() == 2 && bar.getMaximum() == 4));
            go.countDown();
            if (fail) {
                // Two dialogs show: the task dialog itself and the error dialog with the failure
                // text.
                waitFor(() -> dialogs().size() == 2 && dialogs().toString().contains("Disk full"));
                press("OK");
                // Closing the error leaves the task dialog open, so it is closed by hand before
                // the next run.
                assertFalse(ui(() -> dialog.isDisposed()));
                ui(() -> {
                    dialog.closeDialog();
                    return null;
                });
            }
            else {
                waitFor(() -> ui(() -> dialog.isDisposed()));
                // A successful task closes its dialog and calls onSuccess on the display thread.
                assertEquals(ServiceLocator.getDisplay().getThread(), success[0]);
            }
        }
        // A dialog closed while its work runs cancels the work at its next cancel check.
        CountDownLatch go = new CountDownLatch(1);
        BaseDialog<DialogContext> dialog = openTask(go, false, new Thread[1]);
        press("Start");
        ProgressBar bar = ui(() -> (ProgressBar) find(dialog.getButtonBar(), ProgressBar.class, null).get(0));
        waitFor(() -> ui(() -> bar.isVisible() && bar.getSelection() == 2));
        ui(() -> {
            dialog.getShell().close();
            return null;
        });
        // Cleared after the shell closes but before the work is released, so only the cancel check
        // that follows can set it.
        cancelled = false;
        go.countDown();
        waitFor(() -> cancelled);
    }

    /** Set by openTask's work when its cancel check cancels it. */
    private static volatile boolean cancelled;

    @Test
    public void showTextShowsTheTextAndConfirmReturnsTheAnswer() throws Exception {
        // showText blocks its caller until OK, so it runs on a background thread.
        Thread caller = inBackground(() -> ServiceLocator.getDialogs().showText(null, "Facts", "Name: nas-1"));
        waitFor(() -> dialogs().size() == 1 && dialogs().get(0).contains("Name: nas-1"));
        press("OK");
        caller.join(5000);
        assertFalse(caller.isAlive());

        for (String answer : new String[] { "Yes", "No" }) {
            boolean[] result = new boolean[1];
            // confirm blocks until answered and returns true for Yes, false for No.
            caller = inBackground(() -> result[0] = ServiceLocator.getDialogs().confirm(null, "Remove", "Remove alice?"));
            waitFor(() -> dialogs().size() == 1 && dialogs().get(0).contains("Remove alice?"));
            press(answer);
            caller.join(5000);
            assertEquals(answer.equals("Yes"), result[0]);
        }
    }
}
