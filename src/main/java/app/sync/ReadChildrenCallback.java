/*
 * Callback for ReadChildrenTask's read. When the store's revision for the owner's key differs from
 * the expected revision, it schedules a RetryReadTask on the shared scheduler, and that task
 * notifies the owner. finish behaves like complete; fail does nothing, and access or sync errors
 * are dropped.
 */
package app.sync;

class ReadChildrenCallback implements ReadCallback {
    final ReadChildrenTask task;
    private final int revision;

    ReadChildrenCallback(ReadChildrenTask task, int revision) {
        this.task = task;
        this.revision = revision;
    }

    @Override
    public void complete(Update operation, boolean update) {
        try {
            if (task.owner.getStore().read(true, task.owner.getKey()) != revision) {
                Scheduler.shared.schedule(0, 2000, new RetryReadTask(this));
            }
        } catch(AccessException | SyncException e) {
        }
    }
    
    @Override
    public void fail(Update operation) {
    }
    
    @Override
    public void finish(Update operation, boolean update) {
        complete(operation, update);
    }
}
