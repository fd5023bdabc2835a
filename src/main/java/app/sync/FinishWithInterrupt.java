package app.sync;

/**
 * Runnable that completes an action dialog and wraps any InterruptedExceptions
 * in an ApplicationException.
 *
 */
class FinishWithInterrupt implements Runnable {

    final ActionDialog owner;


    /**
     * Constructor.
     *
     * @param owner the action dialog invoking the operation
     * @param monitor task monitor that updates the status bar
     * @param interrupt the interruption to be reported
     */
    FinishWithInterrupt (ActionDialog owner, TaskMonitor monitor, InterruptedException interrupt) {
        this.owner = owner;
        taskMonitor = monitor;
        this.interrupt = interrupt;
    }


    @Override
    public void run() {
        taskMonitor.done();
        owner.dialog.getButtonBar().getOkButton().setEnabled (true);
        // The InterruptedException is wrapped only here, at display time; the dialog stays open
        // with OK re-enabled.
        owner.dialog.showError (new ApplicationException (interrupt));
    }


    private final TaskMonitor taskMonitor;
    private final InterruptedException interrupt;

}
