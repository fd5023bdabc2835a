package app.sync;

/**
 * Hands a sync element's node changes to its task's watcher: a changed node leaves the task with
 * work pending.
 */
class SyncListenerAdapter implements Runnable {
    private final PrimarySyncTask task;
    private final SyncMonitor monitor;

    SyncListenerAdapter(PrimarySyncTask task, SyncMonitor monitor) {
        this.task = task;
        this.monitor = monitor;
    }

    public void run() {
        task.markStored(false);
    }
}
