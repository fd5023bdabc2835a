package app.sync;

/**
 * Runnable that completes an action dialog. Does not close the view.
 *
 */
class FinishWithoutClose implements Runnable {

    final ActionDialog owner;


    /**
     * Constructor.
     *
     * @param owner the action dialog invoking the operation
     * @param monitor task monitor that updates the status bar
     */
    FinishWithoutClose (ActionDialog owner, TaskMonitor monitor) {
        this.owner = owner;
        taskMonitor = monitor;
    }


    @Override
    public void run() {
        // Same completion steps as FinishAndCloseTask, but the shell stays open and disposal is
        // not checked.
        taskMonitor.done();
        owner.dialog.getButtonBar().getOkButton().setEnabled (true);
    }


    private final TaskMonitor taskMonitor;

}
