package app.sync;

/**
 * The second task of a folder sync: runs its primary task's work between the full runs.
 */
public class SecondarySyncTask {
    private final PrimarySyncTask primary;
    private final SyncOptions options;

    public SecondarySyncTask(PrimarySyncTask primary, SyncOptions options) {
        this.primary = primary;
        this.options = options;
    }

    public void bind(BackupStatusManager backupStatus) {
        primary.bind(backupStatus);
    }

    public void bind(SyncMonitor monitor) {
        primary.bind(monitor);
    }

    public void runCycle() throws InterruptedException, SyncException, AuthenticationException {
        if (primary.hasPending()) {
            primary.runSync();
        }
    }

    public void runSync() throws InterruptedException, AuthenticationException {
        primary.runSync();
    }

    public boolean isBusy() {
        return primary.isBusy();
    }

    public void setActive(boolean active) {
        primary.setActive(active);
    }

    public Long getLastRunTime() {
        return primary.getLastRunTime();
    }

    public void markStored(boolean stored) {
        primary.markStored(stored);
    }

    /** Keeps no status of its own: an empty one, which the thread adds the primary's to. */
    public SyncStatus getStatus() {
        SyncStatus status = new SyncStatus();
        status.setComplete(true);
        return status;
    }

    public void abort() {
        primary.abort();
    }

    public PathFilter getFilter() {
        return primary.getFilter();
    }
}
