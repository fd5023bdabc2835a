package app.sync;

/**
 * Runnable that completes an action dialog and displays any errors.
 *
 */
class FinishWithError implements Runnable {

    final ActionDialog owner;


    /**
     * Constructor.
     *
     * @param owner the action dialog invoking the operation
     * @param monitor task monitor that updates the status bar
     * @param e error to be displayed
     */
    FinishWithError (ActionDialog owner, TaskMonitor monitor, ApplicationException e) {
        this.owner = owner;
        taskMonitor = monitor;
        error = e;
    }


    @Override
    public void run() {
        // The monitor finishes and OK is re-enabled first; the error then shows on the dialog,
        // which stays open.
        taskMonitor.done();
        owner.dialog.getButtonBar().getOkButton().setEnabled (true);
        owner.dialog.showError (error);
    }

    private final TaskMonitor taskMonitor;
    private final ApplicationException error;

}
