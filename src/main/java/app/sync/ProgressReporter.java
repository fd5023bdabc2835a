package app.sync;

import java.util.concurrent.ExecutionException;

/**
 * Progress reporting strategy.
 *
 */
class ProgressReporter implements ProgressListener {

    final ButtonBar context;


    /**
     * Constructor.
     */
    ProgressReporter (ButtonBar buttonBar) {
        context = buttonBar;
    }


    /**
     * Adds to the number of items completed so far.
     *
     * @param n number of items to add
     */
    @Override
    public void addProgress (long n) {
        // The long sum is narrowed to int, so totals beyond Integer.MAX_VALUE wrap.
        context.getProgressBar().setProgress ((int)
            (context.getProgressBar().getProgress() + n));

        postUpdate();
    }

    /**
     * Adds to the total number of items to be completed.
     *
     * @param n number of items to add
     */
    @Override
    public void addTotal (long n) {
        context.getProgressBar().setTotal ((int)
            (context.getProgressBar().getTotal() + n));

        postUpdate();
    }

    @Override
    public void reset() {
        context.getProgressBar().setRunning (true);
        context.getProgressBar().setFailed (false);
        context.getProgressBar().setProgress (0);
        context.getProgressBar().setTotal (0);

        postUpdate();
    }

    @Override
    public ExecutionException fail (Throwable cause) {
        context.getProgressBar().setRunning (false);
        // Total is set to the progress reached, clamped at 0: progress 37 of 100 gives 37/37, and
        // progress -5 gives total 0.
        context.getProgressBar().setTotal (Math.max (0,
            context.getProgressBar().getProgress()));
        context.getProgressBar().setFailed (true);

        postUpdate();
        return new ExecutionException (cause);
    }


    private void postUpdate() {
        // asyncExec on a disposed display throws, so updates after the display closes are dropped.
        if (!context.getDisplay().isDisposed()) {
            context.getDisplay().asyncExec (new ViewRefreshTask (this));
        }
    }

}
