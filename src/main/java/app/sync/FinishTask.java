package app.sync;

/**
 * Asynchronous task that finishes the dialog in the SWT thread.
 *
 */
class FinishTask implements Runnable {

    final TaskRunner runner;


    FinishTask (TaskRunner runner) {
        this.runner = runner;
    }


    @Override
    public void run() {
        // Runs on the UI thread once execute has completed without error.
        runner.dialog.finish();
    }

}
