package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main task of a sync thread: one run of its element's sync or backup (runSync), with the
 * run's state, its last run time and the listing sessions that follow it.
 */
public abstract class PrimarySyncTask {
    protected final SyncElement element;
    protected final SyncOptions options;
    private final List<ListingSession> sessions = new ArrayList<ListingSession>();
    private volatile boolean active;
    private volatile boolean syncing;
    private volatile boolean paused;
    private volatile boolean aborted;
    private volatile boolean stored = true;
    private volatile long delayUntil;
    private volatile Long lastRunTime = 0L;
    protected volatile SyncStatus status;
    private volatile BackupStatusManager backupStatus;
    private volatile SyncMonitor monitor;

    protected PrimarySyncTask(SyncElement element, SyncOptions options) {
        this.element = element;
        this.options = options;
    }

    /** Does the run's work; the runner has marked the run started. */
    protected abstract SyncStatus doSync() throws InterruptedException, AuthenticationException;

    public abstract PathFilter getFilter();

    /** The filter of matcher over the element's local folder. */
    protected PathFilter filterOf(final FilterMatcher matcher) {
        return new PathFilter() {
            public boolean includes(PathMatch match, String path) {
                return matcher.isIncluded(new java.io.File(element.getSourcePath(), path), path);
            }

            public boolean includesFile(java.io.File file, String path) {
                return matcher.isIncluded(file, path);
            }
        };
    }

    /** One run, unless the task is paused, aborted or deferred. */
    public void runSync() throws InterruptedException, AuthenticationException {
        if (paused || aborted || System.currentTimeMillis() < delayUntil) {
            return;
        }
        syncing = true;
        active = true;
        lastRunTime = System.currentTimeMillis();
        try {
            status = doSync();
            stored = false;
        } finally {
            syncing = false;
        }
    }

    /** Sets whether runs follow the watcher's changes (per-minute) and lets a paused task run again. */
    public void configure(boolean incremental, boolean enable) {
        if (enable) {
            paused = false;
        }
    }

    /** Defers the next run by delay ms. */
    public void delay(long delay) {
        delayUntil = System.currentTimeMillis() + delay;
    }

    public void done() {
        syncing = false;
    }

    public void pause() {
        paused = true;
    }

    public void abort() {
        aborted = true;
        if (monitor != null) {
            monitor.stop();
        }
    }

    protected boolean isAborted() {
        return aborted;
    }

    public boolean isBusy() {
        return active;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean hasPending() {
        return !stored;
    }

    public Long getLastRunTime() {
        return lastRunTime;
    }

    public void markStored(boolean stored) {
        this.stored = stored;
    }

    public SyncStatus getStatus() {
        return status;
    }

    /** The session follows the runs until it is detached. */
    public synchronized void attach(ListingSession session) {
        sessions.add(session);
    }

    public synchronized void detach(ListingSession session) {
        sessions.remove(session);
    }

    protected synchronized List<ListingSession> getSessions() {
        return new ArrayList<ListingSession>(sessions);
    }

    /** The first session following the run, or null. */
    public synchronized ListingSession getProgress() {
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    public void bind(BackupStatusManager backupStatus) {
        this.backupStatus = backupStatus;
    }

    public void bind(SyncMonitor monitor) {
        this.monitor = monitor;
    }

    /** Whether the local file is one the task's runs write and stands as they left it; none here. */
    public boolean isSynced(java.io.File file) {
        return false;
    }

    public BackupStatusManager getBackupStatus() {
        return backupStatus;
    }

    /** The folder watcher (SyncMonitor) is started at set-up; nothing more starts here. */
    public void startWatching() {
    }

    /** The path whose device's coming and going the task follows. */
    public Object getListenerTarget() {
        return element.getSourcePath();
    }

    public Logger getLogger() {
        return LoggerFactory.getLogger(element.getLoggerName());
    }
}
