/*
 * Worker thread for one sync element of its owning SyncRunner. It sets up a backup task, or for a
 * folder sync a database, a folder task and a secondary task, then loops through scheduled cycles
 * until stopTasks sets stopped. Each pass calls initialize, scheduleNextRun, and then either a
 * full retry run or a normal cycle, and stores the resulting status. Other threads feed in work
 * through queueJob, the device callbacks and pendingJob, and wake the thread with notifyAll.
 * Errors are logged, kept in problem, and followed by a wait of up to one minute; on exit, cleanup
 * detaches the listeners and closes the database.
 */
package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.LoggerFactory;

/**
 * This is one of the workers that reside in SyncRunner.
 * Each thread is responsible for backing up one node.
 * 
 * Responsibilites:
 * - Loads the sync database
 * - Sincronizes folders between the server and the client
 * - Backs up local files to the server
 * - Watches the local drive for incremental changes
 */

class SyncThread extends Thread implements SyncJob {

    /**
     * parent
     */

    final SyncRunner owner;
    /**
     * The sync database
     */

    private SyncDatabase syncDatabase;

    /**
     * Secondary task, only present for folder sync (not for backups)
     */

    SecondarySyncTask secondarySync;
        
    /**
     * Main sync or backup task
     */

    PrimarySyncTask primarySync;

    /**
     * Throwable generated in this thread
     */

    private Throwable problem;


    /**
     * True while a backup or sync cycle is running
     */
    private volatile boolean backupInProgress;
    /**
     * Set only by stopTasks and volatile so the loop sees it. It is checked only at the top of
     * each pass, so stopTasks also interrupts the thread.
     */
    private volatile boolean stopped = false;
    /**
     * Cleared at the start of run and in cleanup; initialize loops until setup sets it, and
     * hasPendingWork reads it.
     */
    private boolean initialized;
    /**
     * Set when a full run is required (after initialization or a sync error)
     */

    private boolean retryPending;

    /**
     * Reread from the element in every scheduleNextRun, so an interval change takes effect on the
     * next pass.
     */
    private SyncInterval syncInterval;
    
    /**
     * Session queued while no cycle runs. performRetry attaches and clears it,
     * setBackupProgress(false) marks it done and clears it, and HasPendingJobCheck tests it for
     * null.
     */
    volatile ListingSession pendingJob;
    
    /**
     * Created in initialize only when a backup status manager is available; cleanup removes it
     * from the node either way.
     */
    private SyncListenerAdapter listenerAdapter;

    /** Wakes this thread on node changes; added to the node once, removed by cleanup. */
    private final SyncThreadListener nodeListener = new SyncThreadListener(this);
    
    /**
     * Creates a new thread for a folder sync element
     * 
     * @param owner runner owning this thread
     * @param name name used in the thread name
     */
    SyncThread(SyncRunner owner, String name) {
        // The name only labels the thread; no work starts until start().
        super("Sync Thread for " + name);
        this.owner = owner;
        // Lowest priority, so sync work yields CPU time to the application's other threads.
        this.setPriority(MIN_PRIORITY);
    }
    
    /**
     * Execution cycle for backup and synchronization tasks.
     */

    public void run() {
        try {
            initialized = false;
            // A value of 0 makes the first MINUTE deadline fall in the past, so scheduleNextRun
            // clamps the wait to 1 ms.
            long lastStart = 0;
            
            // A value of 0 makes isRecent false on the first pass.
            long lastEnd = 0;

            while (!stopped) {
                try {
                    // Returns at once once setup has succeeded; otherwise it retries until setup
                    // succeeds or throws InterruptedException.
                    initialize();
                    scheduleNextRun(lastStart);
                    // Taken after the scheduled wait, so the next interval is measured from when
                    // this pass actually began.
                    lastStart = System.currentTimeMillis();
                    
                    // initialize and SyncException handling set retryPending, so the first pass
                    // after setup or after a sync error is a full retry run.
                    if (retryPending) {
                        performRetry();
                        lastEnd = System.currentTimeMillis();
                        
                        // Only MINUTE intervals clear the flag; for any other interval every later
                        // pass is a retry run as well.
                        if (syncInterval.equals(SyncInterval.MINUTE)) {
                            retryPending = false;
                        }
                        continue;
                    }
                    
                    // Folder syncs run the secondary task's cycle first, marked as in progress.
                    if (secondarySync != null) {
                        setBackupProgress(true);
                        secondarySync.runCycle();
                        setBackupProgress(false);
                    }
                    
                    // A primary task still syncing within 15 minutes of the last end is not rerun
                    // but delayed until one minute after this pass started; for example, 5000 ms
                    // after lastStart the delay is 55000 ms.
                    if (primarySync.isSyncing() && isRecent(lastEnd)) {
                        long delay = lastStart + 60 * 1000 - System.currentTimeMillis();
                        primarySync.delay(delay);
                        storeStatus();
                        continue;
                    }
                    primarySync.configure(true, false);
                    setBackupProgress(true);
                    primarySync.runSync();                        
                    setBackupProgress(false);
                    lastEnd = System.currentTimeMillis();
                    storeStatus();
                } catch (DeviceAccessException e) {
                    setBackupProgress(false);
                    handleError(e);
                } catch (StoreException e) {
                    setBackupProgress(false);
                    handleError(e);
                } catch (SyncException e) {                    
                    problem = e;
                    setBackupProgress(false);
                    if (primarySync != null) {
                        primarySync.done();
                    }
                    
                    handleError(e);
                    retryPending = true;
                    lastStart = 0;
                } catch (AuthenticationException e) {
                    setBackupProgress(false);
                    if (primarySync != null) {
                        primarySync.done();
                    }
                    owner.log.debug("", e);
                }
            }
        } catch (InterruptedException e) {
            owner.log.debug("", e);
        } finally {
            // Clearing progress first marks any pending session done before cleanup tears down the
            // tasks.
            setBackupProgress(false);
            cleanup();
        }
    }

    /**
     * Checks if the last execution was recent enough to consider the synchronization recently run
     */
    
    private boolean isRecent(long lastEnd) {
        // Recent means within 900000 ms (15 minutes) of lastEnd; with lastEnd 0 it is false.
        if (lastEnd + 1000 * 60 * 15 > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }
    
    /**
     * Sets up the next looping interval.
     * 
     * @param last time last sysnc started
     */

    private synchronized void scheduleNextRun(long last) {
        // Holds an absolute time at first, then is turned into a wait length.
        long delay;
        syncInterval = owner.syncElement.getInterval();
        // MINUTE means one minute after the last start; no scheduled time means now; otherwise it
        // is the element's next run time.
        if (syncInterval.equals(SyncInterval.MINUTE)) {
            delay = last + 1000 * 60;
        } else if (owner.syncElement.getScheduledTime() == null 
                || owner.syncElement.getScheduledTime().getTimeInMillis() == 0) {
            delay = System.currentTimeMillis();
        } else {
            delay = owner.syncElement.getNextRunTime().getTimeInMillis(); 
        }

        // Clamped between 1 ms and one interval length. For example, a deadline 40000 ms away
        // gives 40000 if the interval is longer, and a past deadline gives 1.
        delay = Math.max(1, Math.min(delay - System.currentTimeMillis(), syncInterval.getMillis()));
        try {
            // The condition becomes true once pendingJob is set; a TimeoutException is ignored and
            // the pass goes on.
            JobScheduler.schedule(this, delay, new HasPendingJobCheck(this));
        } catch (TimeoutException e) {

        }
    }

    /**
     * Release all resources owned by this task
     */

    private void cleanup() {
        initialized = false;
        if (primarySync != null) {
            // The device listener is removed only when a primary task exists, because initialize
            // adds it only after creating that task.
            DeviceMonitorContract deviceMonitor = AppContext.getServices().getRegistry().get(DeviceMonitorContract.class);
            if (deviceMonitor != null) {
                deviceMonitor.removeListener(this);
            }
            // Paused, then aborted, then dropped, so getStatus, getActiveJob and getStatusInfo
            // return null afterwards.
            primarySync.pause();
            primarySync.abort();
            primarySync = null;
        }
        
        secondarySync = null;
        // Both node listeners are removed even if setup never added them.
        owner.syncElement.getNode().getListeners().remove(nodeListener);
        owner.syncElement.getNode().getListeners().remove(listenerAdapter);
        releaseDatabase();
    }

    /**
     * Sets if the backup is in progress or not
     * @param backupInProgress
     */

    private void setBackupProgress(boolean backupInProgress) {
        // When a cycle ends, a session still waiting in pendingJob is marked done and cleared.
        if (!backupInProgress) {
            ListingSession job = pendingJob;
            if (job != null) {
                job.done();
                pendingJob = null;
            }
        }
        
        // While this is true, queueJob attaches new sessions straight to the primary task instead
        // of storing them.
        this.backupInProgress = backupInProgress;
        
        
        if (!backupInProgress) {
            if (secondarySync != null) {
                secondarySync.setActive(false);
            }
            
            if (primarySync != null) {
                primarySync.setActive(false);
            }
        }

        // Fired on every call, even when the value has not changed.
        owner.syncElement.fire(EventType.BACKUP_PROGRESS_CHANGED, backupInProgress);
    }

    /**
     * Stores the current status of the sync tasks
     */
    private void storeStatus() {
        // Saves the combined status with the later of the two tasks' last run times and marks both
        // as stored. Failures are logged and kept in problem, not thrown.
        try {
            SyncStatus status = getStatus();

            if (status != null) {
                Long syncTime = primarySync.getLastRunTime();
                if (secondarySync != null) {
                    // For example, primary 1000 and secondary 2500 save 2500.
                    syncTime = Math.max(syncTime, secondarySync.getLastRunTime());
                }
                
                owner.syncElement.save(status, syncTime);
                primarySync.markStored(true);
                if (secondarySync != null) {
                    secondarySync.markStored(true);
                }
            }
        } catch (DeviceAccessException e) {
            problem = e;
            owner.log.error(Messages.getString("SyncTask.CouldNotStoreStatus"), e); //$NON-NLS-1$
        } catch (StorageException e) {
            problem = e;
            owner.log.error(Messages.getString("SyncTask.CouldNotStoreStatus"), e); //$NON-NLS-1$
        }
    }

    /**
     * @return syncStatus status for sync tasks. May be null
     */
    public SyncStatus getStatus() {
        // For folder syncs the secondary status is the base: the primary's names are added and the
        // totals summed (3 + 5 gives 8), and the primary's size and progress are copied only when
        // both are complete.
        SyncStatus status =null;
        if (secondarySync != null) {
            status = secondarySync.getStatus();
            SyncStatus primaryStatus = primarySync.getStatus();
            status.addAll(primaryStatus.getNames());
            status.setTotal(status.getTotal() + primaryStatus.getTotal());
            if (status.isComplete() && primaryStatus.isComplete()) {
               status.setSize(primaryStatus.getSize());
                status.setProgress(primaryStatus.getProgress());
            }
        } else if (primarySync != null) {
            status = primarySync.getStatus();
        }
        return status;
    }

    private void performRetry() throws InterruptedException, AuthenticationException {
        // Cleared first, so a successful retry reports no error.
        problem = null;
        setBackupProgress(true);
        ListingSession tempJob = null;

        // A queued session is attached for this run and cleared from pendingJob, so
        // setBackupProgress(false) does not mark it done; it is detached after storeStatus.
        if (pendingJob != null) {
            tempJob = pendingJob;
            primarySync.attach(pendingJob);
            pendingJob = null;
        }
        // Only MINUTE intervals reconfigure here, always with true as the first argument.
        if (syncInterval.equals(SyncInterval.MINUTE)) {
            primarySync.configure(syncInterval.equals(SyncInterval.MINUTE), false);
        }
        
        // A retry runs the primary task before the secondary, the reverse of the normal cycle.
        primarySync.runSync();
        if (secondarySync != null) {
            secondarySync.runSync();
        }
        
        setBackupProgress(false);
        storeStatus();
        
        if (tempJob != null) {
            primarySync.detach(tempJob);
        }
    }

    /**
     * Loads the sync database in the destination directory
     * @throws InterruptedException 
     */

    private synchronized void initialize() throws InterruptedException {
        // Loops until setup succeeds. handleError's wait releases this monitor, so queueJob and
        // onDeviceAdded can run and cut it short.
        while (!initialized) {
            try {
                
                owner.syncElement.getNode().setDepth(0);
                // The check keeps repeated setup attempts from adding the node listener twice.
                if (!owner.syncElement.getNode().getListeners().contains(nodeListener)) {
                    owner.syncElement.getNode().getListeners().add(nodeListener);
                }
                // Starts the node's runtime only when the app already has a root.
                if (owner.syncElement.getNode().getApp().getRoot() != null) {
                    SyncRuntime.getInstance().forNode(owner.syncElement.getNode()).start(0);
                }
                owner.syncElement.getNode().getApp().getRoot(); 
                
                // Backups get a BackupSyncTask; folder syncs get the database, a FolderSyncTask
                // and a SecondarySyncTask built on it. Tasks that already exist are reused across
                // attempts.
                if (owner.syncElement.isBackup()) {
                    // A backup folder inside a backup group is fatal: problem is set, the tasks
                    // are stopped, and the InterruptedException ends run.
                    if (owner.syncElement.getNode().isBackupFolder()) {
                        LoggerFactory.getLogger(SyncRunner.class).error("found backup folder in group " + owner.syncElement.getGroupName());
                        problem = new Exception(Messages.getString("SyncTask.RemoveGroupBackup")); //$NON-NLS-1$
                        stopTasks();
                        throw new InterruptedException();
                    }

                    
                    // Grants the sync access permission when it is missing; if applying it fails,
                    // the error is only logged.
                    if (!owner.syncElement.getNode().getApp().hasPermission(Permission.ACCESS, "com.lanladex.sync")) {
                        FolderAccessCommand command = new FolderAccessCommand(owner.syncElement.getNode().getApp(), "com.lanladex.sync");
                        command.prepare();
                        try {
                            command.apply();
                        } catch (StorageException e) {
                            owner.log.error("Unable to set permissions for backup", e);
                        }
                    }

                    if (primarySync == null) {
                        primarySync = new BackupSyncTask(owner.syncElement, owner.syncOptions);
                    }
                } else {
                    
                    ensureDatabase();

                    if (primarySync == null) {
                        primarySync = new FolderSyncTask(owner.syncElement, syncDatabase, owner.syncOptions);
                    }

                    if (secondarySync == null) {
                        secondarySync = new SecondarySyncTask(primarySync, owner.syncOptions);
                    }
                }

                BackupStatusManager backupStatus = SyncRuntime.getDefault().getBackupStatus();
                FileWatcher devices = AppContext.getServices().getRegistry().get(FileWatcher.class);
                // The monitor and adapter are created only when a backup status manager exists,
                // and for backups a FileWatcher service must exist as well.
                if (backupStatus != null && (devices != null || !owner.syncElement.isBackup())) {
                    SyncMonitor listener = new SyncMonitor(primarySync);
                    listener.start();
                    SyncRuntime.getDefault().getListeners().register(owner.syncElement.getNode(), listener);
                    listenerAdapter = new SyncListenerAdapter(primarySync, listener);
                    owner.syncElement.getNode().getListeners().add(listenerAdapter);
                    
                    primarySync.bind(backupStatus);
                    primarySync.bind(listener);

                    if (secondarySync != null) {
                        secondarySync.bind(backupStatus);
                        secondarySync.bind(listener);
                    }
                }

                // Runs after each successful setup; the retryPending set below makes the first
                // cycle a full retry run.
                primarySync.configure(owner.syncElement.getInterval().equals(SyncInterval.MINUTE), true);
                DeviceMonitorContract deviceMonitor = AppContext.getServices().getRegistry().get(DeviceMonitorContract.class);
                if (deviceMonitor != null) {
                    deviceMonitor.addListener(primarySync.getListenerTarget(), this);
                }

                retryPending = true;
                initialized = true;
            } catch (FatalStoreException e) {
                handleError(e);
            } catch (SyncSetupException e) {
                handleError(e);
            } catch (SecurityException e) {
                handleError(e);
            } catch (IOException e) {
                handleError(e);
            } catch (UnsupportedFilterException ee) { 
                LoggerFactory.getLogger(SyncRunner.class).error(ee.getMessage());
                problem = new Exception(Messages.getString("BackupSyncNewFilter.UnsupportedFiltersError")); //$NON-NLS-1$
                stopTasks();
                throw new InterruptedException();
            }
        }
        // Reached on every call, including those where setup already happened, so startWatching
        // runs on each pass of the run loop.
        primarySync.startWatching();
    }

    private synchronized void ensureDatabase() {
        // Created once and reused until releaseDatabase closes it.
        if (syncDatabase == null) {
            File syncDir = owner.syncElement.getDatabaseDirectory();
            String groupName = owner.syncElement.getDatabaseName();

            syncDatabase = new SyncDatabase(syncDir, groupName);
        }        
    }
    
    /**
     * Close the sync database
     */

    private synchronized void releaseDatabase() {
        if (syncDatabase != null) {
            syncDatabase.close();
            syncDatabase = null;
        }
    }

    /**
     * Wait for interruption or acknowledge the error.
     * 
     * @param throwable throwable generated by the thread
     */

    private void handleError(Exception throwable) throws InterruptedException {
        // Publishes the error and logs device and sync errors at info level, others at error
        // level. It then waits up to one minute; notifyAll from queueJob or onDeviceAdded, or an
        // interrupt, ends the wait early.
        problem = throwable;
        owner.syncElement.fire(EventType.GENERAL, null);
        if (throwable instanceof DeviceAccessException || throwable instanceof SyncException) {
            owner.log.info("", throwable);
        } else {
            owner.log.error("", throwable);
        }
        synchronized (this) {
            wait(1000L * 60);
        }
    }

    /**
     * This methods issues a stop on all SinchronizationTasks
     */
    void stopTasks() {
        // stopped ends the loop at its next check; the interrupt makes a wait in handleError throw
        // InterruptedException, which exits run.
        stopped = true;
        if (secondarySync != null) {
            secondarySync.abort();
        }

        if (primarySync != null) {
            primarySync.abort();
        }

        this.interrupt();
    }
    
    /**
     * @return throwable that has stopped the sync task
     */

    Throwable getProblem() {
        return problem;
    }

    /**
     * True while a cycle runs, or for an initialized MINUTE sync when the primary task reports
     * pending work.
     */
    boolean hasPendingWork() {
        boolean hasMoreJobs = false;
        
        if (initialized) {
            if (syncInterval == SyncInterval.MINUTE) {
                hasMoreJobs = primarySync.hasPending();
            }
        }
        
        if (backupInProgress || hasMoreJobs) {
            return true;
        }
        
        return false;
    }

    /**
     * During a cycle the session joins the running task; otherwise it waits in pendingJob. An
     * earlier session still waiting there is replaced without being marked done.
     */
    synchronized void queueJob(ListingSession jobContext) {
        if (backupInProgress) {
            primarySync.attach(jobContext);
        } else {
            pendingJob = jobContext;
        }
        // Wakes a thread waiting in handleError.
        notifyAll();
    }

    public boolean hasActiveSync() {
        // Copied to a local, so a concurrent cleanup that sets primarySync to null cannot strike
        // between the check and the call.
        PrimarySyncTask task = primarySync;
        if (task != null && task.isSyncing()) {
            return true;
        }
     
        return false;
    }
    
    public ListingSession getActiveJob() {
        PrimarySyncTask task = primarySync;
        return task == null ? null : task.getProgress();
    }

    /**
     * Reconfigures the task as initialize does and wakes a thread waiting in handleError, so it
     * retries without waiting the full minute.
     */
    public void onDeviceAdded() {
        primarySync.getLogger().info(Messages.getString("SyncTask.DeviceAdded"));
        primarySync.configure(syncInterval.equals(SyncInterval.MINUTE), true);
        synchronized(this) {
            this.notifyAll();
        }
    }

    /**
     * Removal only pauses the primary task; onDeviceAdded reconfigures it later.
     */
    public void onDeviceRemoved() {
        primarySync.getLogger().info(Messages.getString("SyncTask.DeviceRemoved"));
        primarySync.pause();
    }

    /**
     * Folder syncs report the secondary task's filter and backups the primary's; before setup or
     * after cleanup the result is null.
     */
    public PathFilter getStatusInfo() {
        if (secondarySync != null) {
            return secondarySync.getFilter();
        } else if (primarySync != null) {
            return primarySync.getFilter();
        } else {
            return null;
        }
    }
}
