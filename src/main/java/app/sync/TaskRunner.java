package app.sync;

import java.util.concurrent.ExecutionException;

/**
 * A task that runs an action in a background thread, and reports the
 * result back to the UI thread.
 *
 */
class TaskRunner implements Runnable {

    final BaseDialog dialog;

    TaskRunner (BaseDialog dialog, ProgressListener progress, CancelCheck check) {
        this.dialog = dialog;
        this.progress = progress;
        cancelCheck = check;
    }

    @Override
    public void run() {
        try {
            // Runs on a background thread, so dialog updates are posted through runAsync to run on
            // the UI thread.
            dialog.getModel().execute (progress, cancelCheck);
            // Reached only when execute returns normally; an ExecutionException posts
            // ErrorReporter instead.
            ServiceLocator.runAsync (dialog.getDisplay(), new FinishTask (this));
        }
        catch (AuthenticationException e) {
            // ignored: nothing is reported
        }
        catch (ExecutionException e) {
            ServiceLocator.runAsync (dialog.getDisplay(), new ErrorReporter (this, e));
        }
    }

    private final ProgressListener progress;
    private final CancelCheck cancelCheck;


    /**
     * Runs task on the worker pool; schedule is another name.
     */
    static void execute (Runnable task) {
        Workers.pool.execute (task);
    }

    static void schedule (Runnable task) {
        execute (task);
    }

}
