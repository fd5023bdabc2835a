/*
 * Runs an OperationTask for a starter-code request with the dialog's shell; refresh schedules it
 * 1500 ms after validation reports a done result.
 */
package app.sync;

class ConfirmRunnable implements Runnable {
    final CreateGroupDialog dialog;
    private final StarterCodeField request;

    ConfirmRunnable(final CreateGroupDialog dialog, final StarterCodeField request) {
        this.dialog = dialog;
        this.request = request;
    }

    public void run() {
        ServiceLocator.runWithShell(dialog.getShell(), new OperationTask(this, request));
    }
}
