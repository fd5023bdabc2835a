/*
 * Runs a sync target's prepare and then finish(true) on whichever thread executes it; an interrupt
 * restores the thread's interrupt flag, and an ApplicationException is posted to the notifier as
 * an error.
 */
package app.sync;

class SyncRunnable implements Runnable
{
    final SyncTarget syncTarget;
    
    SyncRunnable(SyncTarget syncTarget)
    {
        this.syncTarget = syncTarget;
    }

    
    public void run()
    {
        try
        {
            syncTarget.prepare();
            syncTarget.finish(true);
        }
        catch (InterruptedException e)
        {
            // Catching InterruptedException clears the flag, so it is set again for code further
            // up the thread.
            Thread.currentThread().interrupt();
        }
        catch (final ApplicationException ex)
        {
            ServiceLocator.getNotifier().postError(ex);
        }
    }
}
