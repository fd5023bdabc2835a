package app.sync;

/**
 * Asynchronous task that updates the view as progress changes.
 *
 */
class ViewRefreshTask implements Runnable {

    final ProgressReporter reporter;


    ViewRefreshTask (ProgressReporter reporter) {
        this.reporter = reporter;
    }


    @Override
    public void run() {
        // The shell may close between posting and running, so the refresh is skipped then.
        if (!reporter.context.getShell().isDisposed()) {
            reporter.context.refreshContent();
        }
    }

}
