/*
 * Runs after a group has been created and closes the progress dialog, enables the OK button again
 * and then closes the creation dialog's shell.
 */
package app.sync;

/**
 * Closes the progress dialog if group creation succeeds.
 *
 */
class CloseOnSuccessTask implements Runnable {

    final GroupCreateTask task;

    CloseOnSuccessTask (GroupCreateTask task, ProgressDialog dialog) {
        this.task = task;
        progressDialog = dialog;
    }


    @Override
    public void run() {
        // If the shell was disposed before this queued task ran, nothing is done.
        if (!task.page.getShell().isDisposed()) {
            progressDialog.close();
            task.page.getButtonBar().getOkButton().setEnabled (true);
            task.page.getShell().close();
        }
    }

    private final ProgressDialog progressDialog;

}
