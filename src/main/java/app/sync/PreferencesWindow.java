/*
 * Modal preferences window holding two tabbed pages and an apply bar. runWithProgress disables the
 * source and starts a callable on Workers.backgroundExecutor. It then pumps the display's events
 * until the task is done, the shell is disposed or the timeout passes. However the callable ends,
 * closeProgress queues a SaveCompletionRunnable that closes the progress dialog and re-enables the
 * source. The task also wakes the display when done.
 */
package app.sync;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PreferencesWindow implements ManagedWindow, EnabledChangeListener, DisposeListener
{
    final Shell shell;
    PageContainer pageHolder;
    final ButtonBar applyBar;
    final ConfigureDeviceDialog preferencesSource;

    public PreferencesWindow(Shell parent, ConfigureDeviceDialog source)
    {
        this.shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        this.shell.setData(this);
        this.shell.setText(source.getTitle());
        this.shell.addDisposeListener(this);
        // Enabled changes of the source are mirrored onto the shell through onEnabledChanged. The
        // listener is removed again on dispose.
        source.addEnabledListener(this);
        this.preferencesSource = source;
        ShellIconSetter.setShellIcons(shell);

        GridLayout glayout = new GridLayout(2, false);
        glayout.marginWidth = 0;
        glayout.marginHeight = 0;
        shell.setLayout(glayout);

        buildPages(shell, source);
        // The pages are built and the shell packed before the apply bar exists. The bar is then
        // added below them, spanning both columns.
        WidgetFactory.packShell(shell);

        applyBar = new PreferencesApplyBar(this, shell, source.getContentView());
        applyBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // Tab selection comes last, after pageHolder and applyBar are both assigned, because
        // refreshDefaultButton reads both.
        pageHolder.selectTab(source.getTabIndex());
    }

    final Object runWithProgress(Callable clean, long timeout, String msg)
            throws InterruptedException, InvocationTargetException, TimeoutException, ApplicationException
    {
        // One-element holder, so the same dialog reference reaches both the wrapping callable and
        // the completion runnable.
        final ProgressDialog dialog[] = new ProgressDialog[1];

        if (msg != null) {
            dialog[0] = WidgetFactory.openProgress(shell, null, msg);
        } else {
            // With no message, only a busy cursor is shown and dialog[0] stays null, which
            // SaveCompletionRunnable checks.
            WidgetFactory.showBusyCursor(shell);
        }

        // The source is unlocked and disabled and the bar refreshed for the length of the run.
        // SaveCompletionRunnable locks and re-enables it afterwards.
        preferencesSource.setLocked(false);
        preferencesSource.setEnabled(false);
        applyBar.refreshState();
        this.onEnabledChanged();

        Callable callable = new ReleaseOnFinishCallable(this, dialog, clean);

        FutureTask task = new WakeOnDoneFutureTask(this, callable);

        // A timeout of 0 means no limit: endTime stays -1 and isTimedOut never fires. With a
        // timeout of 40000 started at time T, endTime is T+40000.
        long endTime = -1;
        if (timeout != 0) {
            endTime = System.currentTimeMillis() + timeout;
        }

        Workers.backgroundExecutor.execute(task);
        // keep the UI responsive until the background task finishes or the timeout passes
        while (!task.isDone() && !isTimedOut(endTime)) {
            if (shell.isDisposed()) {
                task.cancel(true);
                // A disposed shell ends the wait: the task is cancelled with interruption and null
                // is returned.
                return null;
            }
            if (!shell.getDisplay().readAndDispatch()) {
                // sleep blocks until an event arrives or WakeOnDoneFutureTask calls wake, so a
                // finished task ends the wait promptly.
                shell.getDisplay().sleep();
            }
        }

        if (isTimedOut(endTime)) {
            task.cancel(true);
            // Progress is closed here because a cancelled task may never reach the finally block
            // in ReleaseOnFinishCallable.
            closeProgress(dialog);
            throw new TimeoutException();
        }

        try {
            return task.get();
        } catch (ExecutionException e) {
            // The cause is unwrapped. ApplicationException and RuntimeException are rethrown as
            // they are, and any other cause, including an Error, is wrapped in
            // InvocationTargetException.
            if (e.getCause() instanceof ApplicationException) {
                throw (ApplicationException) e.getCause();
            }
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new InvocationTargetException(e.getCause());
        }
    }

    final void closeProgress(ProgressDialog[] dialog)
    {
        ServiceLocator.asyncExec(new SaveCompletionRunnable(this, dialog));
    }

    private boolean isTimedOut(long endTime)
    {
        if (endTime == -1)
            return false;
        if (System.currentTimeMillis() >= endTime) {
            return true;
        }
        return false;
    }

    private void buildPages(Composite parent, ConfigureDeviceDialog source)
    {
        this.pageHolder = new PageContainer(parent, this);
        new PageItem(this.pageHolder, 
                     new GeneralPageTab(this,
                     Messages.getString("GeneralConfigurationPagePane.title"), new ImageLoader("preferences/cog.png"), source));
        
        new PageItem(this.pageHolder, 
                     new UsersPageTab(this,
                     Messages.getString("UsersConfigurationPagePane.title"), new ImageLoader("preferences/user.png"), source));
    }
    
    @Override
    public void open()
    {
        resizeToFit(true);
        WidgetFactory.centerShell(shell);
        shell.open();
    }


    private void resizeToFit(boolean initial)
    {
        // The first call uses the preferred size. Later calls keep the current size as a minimum,
        // so the window only grows. Both are floored at 520 by 375; for example, a preferred 480
        // by 400 gives 520 by 400.
        final Point minSize = initial ? new Point(0, 0) : this.shell.getSize();
        final Point prefSize = this.shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        final int width = Math.max(minSize.x, prefSize.x);
        final int height = Math.max(minSize.y, prefSize.y);
        this.shell.setSize(Math.max(width, 520), Math.max(height, 375));
    }


    public void refreshDefaultButton()
    {
        if (this.pageHolder.getCurrentItem() != null) {
            // Points the apply bar at the content model of the page now shown and runs that page's
            // afterSave hook. It then makes the page's own default button the shell's default, or
            // the apply button when the page has none.
            this.applyBar.setPageModel(this.pageHolder.getCurrentItem().getContent().getPageModel().getContentModel());
            this.pageHolder.getCurrentItem().getContent().afterSave();
            final Button defaultResp = this.pageHolder.getCurrentItem().getContent().getDefaultButton();

            if (defaultResp != null) {
                this.pageHolder.getCurrentItem().getContent().getShell().setDefaultButton(defaultResp);
            } else {
                final Button applyButton = this.applyBar.getApplyButton();
                this.pageHolder.getCurrentItem().getContent().getShell().setDefaultButton(applyButton);
            }
        }
        resizeToFit(false);
    }


    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        // The apply bar's buttons are released together with the shell, and the source lets go
        // of the window.
        applyBar.disposeButtons();
        preferencesSource.removeEnabledListener(this);
    }


    @Override
    public Control getControl()
    {
        return this.shell;
    }


    @Override
    public boolean isDisposed()
    {
        return this.shell.isDisposed();
    }


    @Override
    public void onEnabledChanged()
    {
        this.getControl().setEnabled(this.preferencesSource.isEnabled());
    }
}
