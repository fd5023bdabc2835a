package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * A dialog whose primary button runs performAction on a worker (ActionDialog), with the button
 * disabled until the action ends.
 */
public abstract class TaskDialog extends BaseDialog<DialogContext> {

    protected TaskDialog(Shell parent, DialogContext model) {
        super(parent, model);
    }

    @Override
    protected void performFinish() {
        try {
            validateInput();
            setResultConfirmed();
        }
        catch (ApplicationException e) {
            showError(e);
            return;
        }
        getButtonBar().getOkButton().setEnabled(false);
        Workers.pool.execute(new ActionDialog(this, new TaskMonitor(getModel().getTitle(), null)));
    }

    @Override
    protected abstract void performAction() throws InterruptedException, ApplicationException;
}
