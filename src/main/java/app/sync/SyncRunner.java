/*
 * Holds one background SyncThread reference for a sync element, set by start and cleared by stop,
 * stopAndWait or restart under the instance lock. Status queries copy the volatile runner field
 * into a local once, so a concurrent stop cannot null it between check and use, and they answer
 * null or false when no thread exists. The constructor configures a per-element log, falling back
 * to this class's logger if that fails.
 */
package app.sync;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncRunner {
    final SyncElement syncElement;
    private volatile SyncThread runner;
    final SyncOptions syncOptions;
    Logger log;

    public SyncRunner(SyncElement syncElement, SyncOptions syncOptions) {
        this.syncElement = syncElement;
        this.syncOptions = syncOptions;
        try {
            SyncLogSettings.configure(syncElement.getLoggerName(),
                    syncElement.getLogLevel());
            log = LoggerFactory.getLogger(syncElement.getLoggerName());
        } catch (IOException e) {
            log = LoggerFactory.getLogger(SyncRunner.class);
            log.error("initializing sync log failed for " +
                               syncElement.getLoggerName(), e);
        }
    }

    /**
     *
     * @return true if the runner exists and any of it's normal syncs are busy
     */
    public boolean isBusy(){
        // Busy when either the secondary or the primary sync reports busy; a missing sync counts
        // as idle.
        SyncThread thread = runner;
        if(thread != null){
            boolean backupIsBusy = (thread.secondarySync == null) ? false : thread.secondarySync.isBusy();
            boolean syncIsBusy = false;
            if(thread.primarySync != null){
                syncIsBusy = thread.primarySync.isBusy();
            }
            return backupIsBusy || syncIsBusy;
        }
        return false;
    }

    public void start() {
        // The display name is read outside the lock, falling back to "..." on NodeException; start
        // does nothing while a thread reference exists.
        String displayName = null;
        try {
            displayName = syncElement.getDisplayName();
        } catch (NodeException e) {
            displayName = "...";
        }
        synchronized (this) {
            if (runner == null) {
                runner = new SyncThread(this,
                                          displayName);
                runner.start();
            }
        }
    }

    /**
     * Drops the reference without waiting, so the old thread may still be finishing when start
     * creates a new one; stopAndWait joins first.
     */
    public synchronized void stop() {
        if (runner != null) {
            runner.stopTasks();
            runner = null;
        }
    }

    public synchronized void stopAndWait() throws InterruptedException {
        if (runner != null) {
            runner.stopTasks();
            runner.join();
            runner = null;
        }
    }

    public Throwable getProblem() {
        SyncThread thread = runner;
        return ((thread == null) ? null : thread.getProblem());
    }

    public boolean isStarted() {
        if (runner != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports whether the thread has a problem (see getProblem); false when not started.
     */
    public boolean hasFailed() {
        SyncThread thread = runner;
        return (thread == null) ? false : thread.getProblem() != null;
    }

    /**
     * Joins the old thread before starting anew; calling start while holding this lock works
     * because monitors are reentrant.
     */
    public synchronized void restart() throws InterruptedException {
        if (runner != null) {
            runner.stopTasks();
            runner.join();
            runner = null;
        }
        start();
    }

    public SyncStatus getStatus() {
        SyncThread thread = runner;
        return ((thread == null) ? null : thread.getStatus());
    }

    /**
     * The session is queued as a job on the running thread; with no thread it is dropped.
     */
    public void setEventHandler(ListingSession session) {
        SyncThread thread = runner;
        if (thread != null) {
            thread.queueJob(session);
        }
    }

    public boolean isSynchronizing() {
        SyncThread thread = runner;
        if ( (thread != null) && thread.hasActiveSync()) {
            return true;
        } else {
            return false;
        }
    }

    public ListingSession getContext() {
        SyncThread thread = runner;
        return ((thread == null) ? null : thread.getActiveJob());
    }

    public PathFilter getState() {
        SyncThread thread = runner;
        if (thread != null) {
            return thread.getStatusInfo();
        } else {
            return null;
        }
    }
}
