/*
 * Polling loop for the status update thread. Every half second it takes and clears StatusService's
 * eventPending and forceUpdate flags, and if either was set it recomputes the StatusLevel under
 * the service lock. It fires STATUS_CHANGED with a snapshot when the level changes or an update
 * was forced.
 */
package app.sync;

import java.util.HashSet;

class StatusUpdateRunnable implements Runnable {
    /**
     * Service whose state is polled.
     */
    private final StatusService service;

    StatusUpdateRunnable(StatusService service) {
        this.service = service;
    }
    
    public void run() {
        try {
            while (!Thread.interrupted()) {
                // Both flags are taken on every pass, so a force request is consumed even when
                // eventPending was also set; events that arrive during updateStatus set the flag
                // again for the next pass.
                boolean shouldRefreshStatus = service.eventPending.getAndSet(false);
                boolean forceUpdateDetectChanges = service.forceUpdate.getAndSet(false);
                if (forceUpdateDetectChanges || shouldRefreshStatus) {
                    updateStatus(forceUpdateDetectChanges);
                }
                
                // An interrupt during the sleep ends the loop through the catch; an interrupt
                // between passes ends it through Thread.interrupted.
                Thread.sleep(500L);
            }
        } catch (InterruptedException e) {
            StatusService.log.debug("UpdateThread interrupted:" + e.getMessage());
        }
    } 

    private void updateStatus(boolean forceUpdateDetectChanges) {
        boolean isLoggedIn = AppContext.getCurrent().getUser().isLoggedIn();
        StatusLevel newStatus = StatusLevel.NORMAL;
        synchronized (service.lock) {
            StatusService.log.debug("entering. forceUpdateEvent: " + forceUpdateDetectChanges );
            service.pruneBackups();
            // Each tracker is optional and counts as not paused when null; each of the three
            // booleans is a tracker's paused flag.
            boolean downloading = SyncRuntime.getDefault().getDownloadTracker() == null ? false : SyncRuntime.getDefault().getDownloadTracker().isPaused();
            boolean tracking = Globals.current().getBackupTracker() == null ? false
                    : Globals.current().getBackupTracker().isPaused();
                    boolean syncing = Globals.current().getSyncTracker() == null ? false
                            : Globals.current().getSyncTracker().isPaused();
            // While the settings are not ready, the level stays NORMAL whatever the job sets hold.
            if (AppContext.getSettings().isReady()) {
                // Priority order: any failure gives WARNING; otherwise the checks are paused, then
                // backup, sync, upload, then NOTIFICATIONS. For example, a paused tracker together
                // with a running backup gives PAUSED.
                if (service.failedBackups.isEmpty() && service.failedSyncs.isEmpty()) {
                    if (downloading || tracking || syncing) {
                        newStatus = StatusLevel.PAUSED;
                    } else if (!service.backingUpJobs.isEmpty()) {
                        newStatus = StatusLevel.BACKUP_IN_PROGRESS;
                    } else if (service.hasSyncInProgress()) {
                        newStatus = StatusLevel.SYNC_IN_PROGRESS;
                    } else if (Globals.current().getEvents().isUploading()) {
                        newStatus = StatusLevel.UPLOAD_IN_PROGRESS;
                    } else if (Notifications.isEnabled() && isLoggedIn) {
                        newStatus = StatusLevel.NOTIFICATIONS;
                    }
                } else {
                    newStatus = StatusLevel.WARNING;
                }
            }
            
            // A second BACKUP_FAILED while the level is already WARNING still publishes, because
            // failure events set forceUpdate.
            if (newStatus != service.status || forceUpdateDetectChanges) {
                service.status = newStatus;
                StatusService.log.debug("new status: " + newStatus.toString());
                StatusSnapshot statusSnapshot = new StatusSnapshot( 
                        new HashSet<BackupInfo>(service.backingUpJobs), 
                        new HashSet<BackupInfo>(service.failedSyncs), 
                        new HashSet<BackupInfo>(service.failedBackups), 
                        Globals.current().getEvents().getNotificationSet()); 
                // Fired while still holding service.lock, so handleEvent calls block until fire
                // returns.
                service.eventBus.fire(AppEvent.STATUS_CHANGED, this.getClass().getName(), newStatus, statusSnapshot);
            }
        }
    }
}
