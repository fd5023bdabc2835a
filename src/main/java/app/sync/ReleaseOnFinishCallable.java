/*
 * Wraps a callable so that closeProgress runs for the shared dialog holder whether the inner call
 * returns or throws. Its result and any exception pass through unchanged.
 */
package app.sync;

import java.util.concurrent.Callable;

class ReleaseOnFinishCallable implements Callable
{
    private final Callable callable;

    private final ProgressDialog[] dialog;

    private final PreferencesWindow window;

    ReleaseOnFinishCallable(PreferencesWindow window, ProgressDialog[] dialog, Callable callable)
    {
        this.window = window;
        this.dialog = dialog;
        this.callable = callable;
    }

    @Override
    public Object call() throws Exception
    {
        try {
            return this.callable.call();
        } finally {
            this.window.closeProgress(this.dialog);
        }
    }
}
