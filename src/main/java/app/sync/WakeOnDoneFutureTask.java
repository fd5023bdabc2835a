/*
 * FutureTask that wakes the window's display when it completes, fails or is cancelled, so the loop
 * in runWithProgress rechecks at once. A disposed shell is skipped.
 */
package app.sync;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class WakeOnDoneFutureTask extends FutureTask
{
    private final PreferencesWindow window;

    WakeOnDoneFutureTask(PreferencesWindow window, Callable callable)
    {
        super(callable);
        this.window = window;
    }

    @Override
    protected void done()
    {
        if (!this.window.shell.isDisposed()) {
            this.window.shell.getDisplay().wake();
        }

    }
}
