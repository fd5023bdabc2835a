/*
 * Runs after group creation failed. It closes the progress dialog, enables the OK button again so
 * the user can retry, and shows the error on the creation page.
 */
package app.sync;

/**
 * Displays any errors that occur during the group creation process.
 *
 */
class ShowErrorTask implements Runnable {

    final GroupCreateTask task;

    ShowErrorTask (GroupCreateTask task, ProgressDialog dialog, ApplicationException error) {
        this.task = task;
        progressDialog = dialog;
        failure = error;
    }


    @Override
    public void run() {
        progressDialog.close();
        task.page.getButtonBar().getOkButton().setEnabled (true);
        task.page.showError (failure);
    }

    private final ProgressDialog progressDialog;
    private final ApplicationException failure;

}
