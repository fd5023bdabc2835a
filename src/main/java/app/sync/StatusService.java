/*
 * Singleton, created by init, that tracks which BackupInfo jobs are backing up, syncing or failed
 * from event bus events, and flags when the application status must be recomputed. handleEvent
 * updates the four job sets under lock and sets eventPending, and also sets forceUpdate for
 * failures; login, job creation and job disposal set forceUpdate. A daemon StatusUpdateThread
 * started in the constructor polls both flags, takes the same lock, and uses pruneBackups and
 * hasSyncInProgress while deriving the StatusLevel. The sets are plain HashSets, and the shown
 * code touches them only while holding lock.
 */
package app.sync;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitor for application status (see {@link StatusLevel}). This is a singleton.
 */
public final class StatusService implements EventHandler, JobListener {

    /**
     * Set by the first init call only; later calls keep this instance and ignore their event bus.
     */
    private static StatusService instance;
    
	static Logger log = LoggerFactory.getLogger(StatusService.class);
	
	/**
	 * Source of the job events and target of STATUS_CHANGED, which the update thread fires.
	 */
	final EventBus eventBus;
	
	/**
	 * Guards the four job sets and status; StatusUpdateRunnable holds it for a whole status
	 * computation.
	 */
	final Object lock = new Object();

	/**
	 * Jobs between BACKUP_STARTED and BACKUP_FINISHED or BACKUP_FAILED; pruneBackups also drops
	 * jobs that are no longer tracked.
	 */
	final Set<BackupInfo> backingUpJobs = new HashSet<BackupInfo>();
	/**
	 * Jobs between SYNC_STARTED and SYNC_FINISHED or SYNC_FAILED; hasSyncInProgress drops jobs
	 * whose state cannot be read.
	 */
	private final Set<BackupInfo> syncingJobs = new HashSet<BackupInfo>();

	/**
	 * A job stays failed until its next STARTED or FINISHED event; any non-empty failed set makes
	 * the computed level WARNING.
	 */
	final Set<BackupInfo> failedSyncs = new HashSet<BackupInfo>();
	final Set<BackupInfo> failedBackups = new HashSet<BackupInfo>();
	
	/**
	 * Last level computed by the update thread; a new computation fires only if it differs, unless
	 * forced.
	 */
	StatusLevel status = StatusLevel.NORMAL;
	
	private final StatusUpdateThread updateThread;

	/**
	 * Cleared by the update thread with getAndSet, so several events between two polls lead to one
	 * recomputation.
	 */
	final AtomicBoolean eventPending = new AtomicBoolean();
    /**
     * Makes the update thread fire STATUS_CHANGED even when the computed level is unchanged.
     */
    final AtomicBoolean forceUpdate = new AtomicBoolean();

	/**
	 * Initialize the status service
	 * 
	 * @param eventBus
	 *            source of action events
	 */
	public static void init(EventBus eventBus) {
	    // Without this check, each call would build another service and start another update
	    // thread.
	    if (instance == null) {
	        instance = new StatusService(eventBus);
	    }
	}

	
	private StatusService(EventBus eventBus) {
		this.eventBus = eventBus;
		// Also registers with the global events object, separately from the event bus subscription
		// below.
		Globals.current().getEvents().register(this);
		this.updateThread = new StatusUpdateThread(this);
		// Daemon, so the polling loop does not keep the JVM running.
		updateThread.setDaemon(true);
		updateThread.setName("StatusUpdateThread");
		// Started before the event bus registration below, so its first polls see empty sets and
		// unset flags.
		updateThread.start();

		/*
		 * Listen for transfer events from external sources, including backup
		 * jobs.
		 */
		eventBus.register(
				this,
				new AppEvent[] {
				AppEvent.NOTIFICATIONS_CHANGED,
				AppEvent.BACKUP_STARTED,
				AppEvent.BACKUP_FINISHED,
				AppEvent.BACKUP_FAILED,
				AppEvent.SYNC_STARTED,
				AppEvent.SYNC_FAILED,
				AppEvent.SYNC_FINISHED, 
		        AppEvent.USER_LOGGED_OUT,
		        AppEvent.USER_LOGGED_IN,
				AppEvent.DOWNLOAD_STATE_CHANGED,
				AppEvent.UPLOAD_STATE_CHANGED});
		log.debug("StatusService initialized");
	}

	/**
	 * Processed job-related events. Saves the sending {@link BackupInfo} and
	 * sets the event pending flag for {@link #updateThread} to work on.
	 */
	public void handleEvent(AppEvent event, Object source, Object... args) {
	    // All changes happen under lock, so the update thread never sees the sets half-updated.
	    synchronized (lock) {
	        // Job events carry their BackupInfo as the first argument; every other event goes to
	        // the else branch.
	        if (args.length > 0 && args[0] instanceof BackupInfo) {
	            BackupInfo backupInfo = (BackupInfo) args[0];
	            try {
	                // Inactive jobs are ignored and do not even set eventPending. If activity
	                // cannot be read, the event is still processed.
	                if (!backupInfo.isActive()) {
	                    return;
	                }
	            } catch (DeviceAccessException e) {
	            }
	            
	            boolean forceUpdateEvent = false;
	            
	            try {
	                // Called only for its exception: a DeviceAccessException here jumps to the
	                // catch that drops the job from all four sets.
	                backupInfo.getNode();                
	                // STARTED puts the job in the running set and clears an earlier failure;
	                // FAILED moves it to the failed set; FINISHED removes it from both.
	                switch (event) {
	                    case SYNC_STARTED:
	                        syncingJobs.add(backupInfo);
	                        failedSyncs.remove(backupInfo);
	                        break;

	                    case SYNC_FAILED:
	                        syncingJobs.remove(backupInfo);
	                        failedSyncs.add(backupInfo);
	                        forceUpdateEvent = true;
	                        break;

	                    case SYNC_FINISHED:
	                        syncingJobs.remove(backupInfo);
	                        failedSyncs.remove(backupInfo);
	                        break;

	                    case BACKUP_STARTED:
	                        backingUpJobs.add(backupInfo);
	                        failedBackups.remove(backupInfo);
	                        break;

	                    case BACKUP_FAILED:
	                        backingUpJobs.remove(backupInfo);
	                        failedBackups.add(backupInfo);
	                        forceUpdateEvent = true;
	                        break;

	                    case BACKUP_FINISHED:
	                        backingUpJobs.remove(backupInfo);
	                        failedBackups.remove(backupInfo);
	                        break;
	                    // A job event not listed here, such as UPLOAD_STATE_CHANGED with a
	                    // BackupInfo argument, throws, but the finally block still sets
	                    // eventPending before the exception propagates.
	                    default :
	                        throw new RuntimeException("unexpected event");
	                }
	            } catch (DeviceAccessException e) {
	                // A job whose node cannot be reached is forgotten rather than left marked as
	                // running or failed.
	                syncingJobs.remove(backupInfo);
	                backingUpJobs.remove(backupInfo);
	                failedSyncs.remove(backupInfo);
	                failedBackups.remove(backupInfo);
	            } finally {
	                // Only set, so a non-failure event keeps a force flag the update thread has not
	                // yet taken.
	                if (forceUpdateEvent) {
	                    forceUpdate.set(true);
	                }
	                // Reached on every path of the try, including the catch, so each job event
	                // triggers a recomputation.
	                eventPending.set(true);
	            }
	        } else {
	            switch (event) {
	            // Notification and transfer changes only request a recomputation, without forcing
	            // a publish.
	            case NOTIFICATIONS_CHANGED :
	            case DOWNLOAD_STATE_CHANGED :
	            case UPLOAD_STATE_CHANGED :
                    eventPending.set(true);
                    break;
                case USER_LOGGED_OUT :
                    // Logout publishes NORMAL directly, bypassing the update thread, and leaves
                    // status unchanged, so the next computation still compares against the old
                    // level.
                    eventBus.fire(AppEvent.STATUS_CHANGED, this, StatusLevel.NORMAL);
                    backingUpJobs.clear();
                    failedBackups.clear();
                    syncingJobs.clear();
                    failedSyncs.clear();
                    break;
                case USER_LOGGED_IN :
                    // Needed after a logout: an unchanged computed level would otherwise not be
                    // republished over the NORMAL sent at logout.
                    forceUpdate.set(true);
                    break;
                // Other registered events without a BackupInfo argument, such as a bare
                // BACKUP_STARTED, are ignored.
                default : 
	            }
	        }
	    }
	}

	/**
	 * Called by the update thread while it holds lock. It returns true at the first job that is
	 * uploading, downloading or busy, or that is paused before initialization. Jobs whose state
	 * throws are removed during the scan, and jobs after the first match are not checked.
	 */
	final boolean hasSyncInProgress() {
	    Iterator<BackupInfo> jobs = syncingJobs.iterator();
	    while (jobs.hasNext()) {
	        BackupInfo backupInfo = jobs.next();
	        try {
	            if (backupInfo.isUploading() || backupInfo.isDownloading() || (!backupInfo.isInitialized() && backupInfo.isPaused()) || backupInfo.isBusy()) {
	                return true;

	            }
	        } catch (DeviceAccessException e) {
	            // Iterator.remove drops the element without causing a
	            // ConcurrentModificationException in the loop.
	            jobs.remove();
	        }
	    }
	    return false;
	}
	
	/**
	 * Remove not tracked jobs from backingUpJobs.
	 */
	final void pruneBackups() {
	    // Run under lock before backingUpJobs is tested for emptiness, so a job that is no longer
	    // tracked does not hold the level at BACKUP_IN_PROGRESS.
	    Iterator<BackupInfo> jobs = backingUpJobs.iterator();
	    while (jobs.hasNext()) {
	        BackupInfo job = jobs.next();
	        try {
	            if (!job.isTracked()) {
	                jobs.remove();
	            }
	        } catch (DeviceAccessException ex) {
	            // A job whose tracked state cannot be read is removed, the same as an untracked
	            // one.
	            jobs.remove();
	        }
	    }
	}
	
    /**
     * Node additions and removals do not affect the status.
     */
    public void nodeAdded(NodeSpec nodeSpec, JobOptions options, Job job) {
    }

    public void nodeRemoved(NodeSpec nodeSpec, JobOptions options, Job job) {
    }

    public void jobCreated(RequestContext requestContext, JobOptions options, Job job) {
        // The guard skips building the description string when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("notifyJobCreated " + job.getDescription());
        }
        // Job creation and disposal make the next poll publish even if the level is unchanged.
        forceUpdate.set(true);
    }

    public void jobDisposed(RequestContext requestContext, Job job) {
        if (log.isDebugEnabled()) {
            log.debug("notifyJobDisposed " + job.getDescription());
        }
        forceUpdate.set(true);
    }

}
