package app.sync;

/**
 * Runs a dialog's action (performAction) on a worker, then finishes the dialog on the UI thread:
 * closes it when the action is done, keeps it open when the action returned interrupted, and
 * shows the action's error.
 */
class ActionDialog implements Runnable {
    final BaseDialog dialog;
    private final TaskMonitor monitor;

    ActionDialog(BaseDialog dialog, TaskMonitor monitor) {
        this.dialog = dialog;
        this.monitor = monitor;
    }

    public void run() {
        Runnable finish;
        try {
            dialog.performAction();
            finish = Thread.interrupted() ? new FinishWithoutClose(this, monitor) : new FinishAndCloseTask(this, monitor);
        }
        catch (ApplicationException e) {
            finish = new FinishWithError(this, monitor, e);
        }
        catch (InterruptedException e) {
            finish = new FinishWithInterrupt(this, monitor, e);
        }
        ServiceLocator.runAsync(dialog.getDisplay(), finish);
    }
}
