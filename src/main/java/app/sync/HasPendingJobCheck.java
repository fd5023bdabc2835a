/*
 * Wait condition that is met once the given sync thread has a pending job queued.
 */
package app.sync;

class HasPendingJobCheck implements WaitCondition {
    final SyncThread syncThread;
    HasPendingJobCheck(SyncThread sync) {
        this.syncThread = sync;
    }
    
    public boolean evaluate() {
        return syncThread.pendingJob != null;
    }
}
