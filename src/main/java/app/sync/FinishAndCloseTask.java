package app.sync;

/**
 * Runnable that completes an action dialog and closes the shell if the
 * operation was successful.
 *
 */
class FinishAndCloseTask implements Runnable {

    final ActionDialog owner;


    /**
     * Constructor.
     *
     * @param owner the dialog invoking the operation
     * @param monitor task monitor that updates the status bar
     */
    FinishAndCloseTask (ActionDialog owner, TaskMonitor monitor) {
        this.owner = owner;
        taskMonitor = monitor;
    }


    @Override
    public void run() {
        // When the shell is already disposed everything is skipped, including taskMonitor.done.
        if (!owner.dialog.getShell().isDisposed()) {
            taskMonitor.done();
            // OK is re-enabled before the shell closes.
            owner.dialog.getButtonBar().getOkButton().setEnabled (true);
            owner.dialog.getShell().close();
        }
    }


    private final TaskMonitor taskMonitor;

}
