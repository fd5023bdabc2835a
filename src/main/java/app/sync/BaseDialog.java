package app.sync;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog over a model: a shell with the model's header, the content a subclass builds, and a
 * button bar. The content is built in the constructor. The primary button runs validateInput,
 * setResultConfirmed and run on the UI thread, then the model's execute on a worker (TaskRunner,
 * with the progress on the button bar); when that ends well, onSuccess runs and the dialog
 * closes, and any error is shown while the dialog stays open. open returns at once; runEventLoop
 * (also waitForClose, awaitResult, updateSettings, block) waits until the dialog is closed.
 *
 * The content hook has several names: createContents falls through to createContent,
 * buildContents, buildContent, buildControls and createControls; a subclass overrides one.
 */
public class BaseDialog<M extends DialogContext> implements WizardView, ControlView, DisposeListener, ActionHost {
    private final M model;
    private final Shell shell;
    private final Display display;
    private final WizardDialog headerModel;
    private final Composite header;
    private final Composite content;
    private final ButtonBar buttonBar;
    private boolean ok;
    private AbortableCancelCheck cancelCheck;

    public BaseDialog(Shell parent, M model) {
        this(parent, model, 0);
    }

    /** style 0 takes getStyle(). */
    protected BaseDialog(Shell parent, M model, int style) {
        this.model = model;
        shell = createShell(parent, model, style != 0 ? style : getStyle());
        display = shell.getDisplay();
        model.attach(this);
        shell.addDisposeListener(this);
        shell.addListener(SWT.Close, new Listener() {
            public void handleEvent(Event event) {
                if (!ok) {
                    setResultCancelled();
                }
            }
        });
        headerModel = model.createDialog();
        header = headerModel == null ? null : buildHeader(shell, headerModel);

        Composite frame = new Composite(shell, SWT.NONE);
        GridLayout frameLayout = new GridLayout(1, false);
        frameLayout.marginWidth = getMarginWidth();
        frameLayout.marginHeight = getMarginHeight();
        frame.setLayout(frameLayout);
        frame.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        content = new Composite(frame, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createContents(content, model);

        buttonBar = createButtonBar(shell, model.createPageModel());
        if (buttonBar.getLayoutData() == null) {
            buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        buttonBar.dialog = this;
        shell.setDefaultButton(buttonBar.getOkButton());
        onCreated();
    }

    protected Shell createShell(Shell parent, M model, int style) {
        Shell result = new Shell(parent, style);
        result.setText(model.getTitle());
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        result.setLayout(layout);
        return result;
    }

    protected int getStyle() {
        return SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL | SWT.RESIZE;
    }

    protected int getMarginWidth() {
        return 10;
    }

    protected int getMarginHeight() {
        return 10;
    }

    private Composite buildHeader(Shell parent, WizardDialog model) {
        Composite result = new Composite(parent, SWT.NONE);
        result.setLayout(new GridLayout(1, false));
        result.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        result.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        fillHeader(result, model);
        new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        result.setVisible(model.isVisible());
        return result;
    }

    /** The header's title and subtitle, as model has them. */
    private void fillHeader(Composite header, WizardDialog model) {
        Label title = new Label(header, SWT.NONE);
        title.setFont(FontRegistry.getInstance().getBoldFont());
        title.setText(model.getTitle() == null ? "" : model.getTitle());
        title.setBackground(header.getBackground());
        if (model.getSubtitle() != null) {
            Label subtitle = new Label(header, SWT.WRAP);
            subtitle.setText(model.getSubtitle());
            subtitle.setBackground(header.getBackground());
        }
    }

    // The content hook, under each name the subclasses use.

    protected void createContents(Composite parent, M model) {
        createContent(parent, model);
    }

    protected void createContent(Composite parent, M model) {
        buildContents(parent, model);
    }

    protected void buildContents(Composite parent, M model) {
        buildContent(parent, model);
    }

    protected void buildContent(Composite parent, M model) {
        buildControls(parent, model);
    }

    protected void buildControls(Composite parent, M model) {
        createControls(parent, model);
    }

    protected void createControls(Composite parent, M model) {
    }

    protected ButtonBar createButtonBar(Shell parent, PageModel pageModel) {
        return new DialogButtonBar(parent, pageModel);
    }

    /** Called once the dialog is built. */
    protected void onCreated() {
    }

    /** Called by open before the shell shows. */
    protected void initState() {
    }

    /** Called by open once the shell shows. */
    protected void setInitialFocus() {
    }

    /** Called by open last. */
    protected void onOpen() {
    }

    /** Shows the dialog; returns at once. */
    public void open() {
        initState();
        shell.pack();
        WidgetFactory.centerShell(shell);
        shell.open();
        setInitialFocus();
        onOpen();
    }

    /** Runs the UI events until the dialog is closed. */
    public void runEventLoop() {
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    public void waitForClose() {
        runEventLoop();
    }

    public void awaitResult() {
        runEventLoop();
    }

    public void updateSettings() {
        runEventLoop();
    }

    public void block() {
        runEventLoop();
    }

    // The primary button and its work.

    /** Checks the input before the primary button's work; throws to keep the dialog open. */
    protected void validateInput() throws ApplicationException {
    }

    protected void setResultConfirmed() throws ApplicationException {
    }

    protected void setResultCancelled() {
    }

    /** The primary button's work on the UI thread. */
    protected void run() throws InterruptedException, ApplicationException {
        performAction();
    }

    protected void performAction() throws InterruptedException, ApplicationException {
    }

    /** Called on the UI thread when the work has ended well, before the dialog closes. */
    protected void onSuccess() throws ApplicationException {
    }

    /** What the primary button does. */
    protected void performFinish() {
        try {
            validateInput();
            setResultConfirmed();
            run();
        }
        catch (ApplicationException e) {
            showError(e);
            return;
        }
        catch (InterruptedException e) {
            showError(new ApplicationException(e));
            return;
        }
        cancelCheck = new AbortableCancelCheck(buttonBar);
        Workers.pool.execute(new TaskRunner(this, new ProgressReporter(buttonBar), cancelCheck));
    }

    /** What the secondary button does: closes the dialog, cancelled. */
    protected void cancelPressed() {
        shell.close();
    }

    /** Ends the dialog with its result confirmed; on the UI thread once the work has ended well. */
    void finish() {
        if (shell.isDisposed()) {
            return;
        }
        try {
            onSuccess();
        }
        catch (ApplicationException e) {
            showError(e);
            return;
        }
        ok = true;
        shell.close();
    }

    /** Runs task on a worker while the UI goes on, with msg in a progress window. */
    protected Object runTask(Callable task, long timeout, String msg, boolean interruptible)
            throws InvocationTargetException, TimeoutException, InterruptedException {
        ProgressDialog progress = msg == null ? null : new ProgressDialog(shell, null, msg);
        // Wakes the UI thread when the task ends.
        FutureTask future = new FutureTask(task) {
            protected void done() {
                display.wake();
            }
        };
        Workers.backgroundExecutor.execute(future);
        long end = System.currentTimeMillis() + timeout;
        if (timeout != 0) {
            // A timer event wakes the UI thread at the deadline.
            display.timerExec((int) timeout, new Runnable() {
                public void run() {
                }
            });
        }
        try {
            while (!future.isDone()) {
                if (timeout != 0 && System.currentTimeMillis() >= end) {
                    future.cancel(interruptible);
                    throw new TimeoutException();
                }
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            return future.get();
        }
        catch (ExecutionException e) {
            throw new InvocationTargetException(e.getCause());
        }
        finally {
            if (progress != null) {
                progress.close();
            }
        }
    }

    // Views of the model.

    public M getModel() {
        return model;
    }

    public M getFacade() {
        return model;
    }

    public M getContext() {
        return model;
    }

    public boolean isOk() {
        return ok;
    }

    public Shell getShell() {
        return shell;
    }

    public Display getDisplay() {
        return display;
    }

    public Control getControl() {
        return shell;
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    public Composite getContent() {
        return content;
    }

    public Composite getContainer() {
        return content;
    }

    /** The content panel, whose initial control takes the focus. */
    public BaseDialog<M> getPanel() {
        return this;
    }

    public Control getInitialControl() {
        return content;
    }

    public Control getFocusControl() {
        return getInitialControl();
    }

    /** Shows the model's header as it is now. */
    public void refreshHeader() {
        WizardDialog current = header == null ? null : model.createDialog();
        if (current != null) {
            for (Control label : header.getChildren()) {
                label.dispose();
            }
            fillHeader(header, current);
            header.getParent().layout(true, true);
        }
    }

    /** The header's control, or null when the model has no header. */
    public Composite getHeader() {
        return header;
    }

    WizardDialog getHeaderModel() {
        return headerModel;
    }

    public ButtonBar getButtonBar() {
        return buttonBar;
    }

    public ButtonBar getButtons() {
        return buttonBar;
    }

    // Errors and status.

    /** Shows error in an error dialog over this one and waits until it is closed. */
    public void showError(ApplicationException error) {
        ErrorDialog dialog = new ErrorDialog(shell, error);
        dialog.open();
        dialog.block();
    }

    public void handleError(ApplicationException error) {
        showError(error);
    }

    public void onError(ApplicationException error) {
        showError(error);
    }

    /** Shows text in a message window and waits until it is closed; code 0 is information. */
    public void showMessage(int code, String text) {
        MessageDialog dialog = new MessageDialog(shell, model.getTitle(), text, WizardLabels.getOkLabel(), null,
                code == 0 ? SWT.ICON_INFORMATION : SWT.ICON_ERROR);
        dialog.open();
        dialog.block();
    }

    /** Shows the model's header again. */
    public void updateView() {
        refreshHeader();
    }

    /** Sizes the shell to its content. */
    public void fitToContent(Composite content) {
        shell.pack();
    }

    /** Shows text on the status line. */
    public void update(ContentDescriptor type, String text) {
        buttonBar.setStatus(text, type == ContentDescriptor.ERROR);
    }

    public void clearStatus() {
        buttonBar.setStatus(null, false);
    }

    public void closeDialog() {
        shell.close();
    }

    /** Shows the wait cursor and locks the content while busy. */
    public void showBusy(boolean busy) {
        if (busy) {
            WidgetFactory.beginWait(shell);
        }
        else {
            WidgetFactory.endWait(shell);
        }
        content.setEnabled(!busy);
    }

    // Updates.

    /** Shows the model's current state. */
    public void update() {
        onEnabledChanged();
    }

    public void onEnabledChanged() {
        updateButtons();
    }

    protected void updateButtons() {
        buttonBar.updateButtons();
    }

    /** Updates the dialog on the UI thread later; callable from any thread. */
    public void onRefreshRequested() {
        ServiceLocator.runAsync(display, new Runnable() {
            public void run() {
                if (!shell.isDisposed()) {
                    update();
                }
            }
        });
    }

    public void refreshLater() {
        onRefreshRequested();
    }

    public void widgetDisposed(DisposeEvent event) {
        if (cancelCheck != null) {
            cancelCheck.aborted = true;
        }
        model.dispose();
    }

    /** Gives composite the dialogs' look. */
    public static void applyDialogStyle(Composite composite) {
        composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        composite.setFont(composite.getDisplay().getSystemFont());
    }
}
