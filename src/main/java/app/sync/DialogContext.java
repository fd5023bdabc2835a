package app.sync;

import java.util.concurrent.ExecutionException;

/**
 * The model of a BaseDialog: its title, its header, its button-bar model and the work its primary
 * button does (execute, run off the UI thread). Subclasses give the header under one of the names
 * createDialog, getWizardDialog, createHeader, getHeaderInfo, createHeaderDialog, and the
 * button-bar model under one of createPageModel, createValidator, createController: each name
 * falls through to the next, and the dialog asks the first.
 */
public abstract class DialogContext {
    private final PageModel pageModel;
    private BaseDialog<?> dialog;

    protected DialogContext() {
        this(null);
    }

    protected DialogContext(PageModel pageModel) {
        this.pageModel = pageModel;
    }

    public abstract String getTitle();

    /** The header shown above the content, or null for none. */
    public WizardDialog createDialog() {
        return getWizardDialog();
    }

    public WizardDialog getWizardDialog() {
        return createHeader();
    }

    public WizardDialog createHeader() {
        return getHeaderInfo();
    }

    public WizardDialog getHeaderInfo() {
        return createHeaderDialog();
    }

    protected WizardDialog createHeaderDialog() {
        return null;
    }

    /** The model of the button bar; by default the one given to the constructor. */
    public PageModel createPageModel() {
        return createValidator();
    }

    public PageModel createValidator() {
        return createController();
    }

    public PageModel createController() {
        return pageModel;
    }

    /**
     * The work of the primary button, run on a worker thread after the dialog's own run; the
     * dialog closes when it returns. Failures come back through listener.fail.
     */
    public void execute(ProgressListener listener, CancelCheck cancelCheck)
            throws ExecutionException, AuthenticationException {
    }

    /** The dialog showing this model. */
    public BaseDialog<?> getDialog() {
        return dialog;
    }

    public WizardView getView() {
        return dialog;
    }

    void attach(BaseDialog<?> view) {
        dialog = view;
    }

    /** Tells the dialog, from any thread, that the model changed. */
    protected void fireChanged() {
        if (dialog != null) {
            dialog.onRefreshRequested();
        }
    }

    /** Called when the dialog is disposed. */
    public void dispose() {
    }
}
