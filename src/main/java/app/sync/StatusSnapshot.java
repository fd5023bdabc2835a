/*
 * Holder for the job sets and notifications passed with a STATUS_CHANGED event. It keeps the
 * references it is given, so StatusUpdateRunnable passes fresh HashSet copies of the service's
 * sets.
 */
package app.sync;

import java.util.Set;

/**
 * Copy of the job sets and notifications sent along with a status change.
 */
public class StatusSnapshot {
    
    private final Set<BackupInfo> syncingJobs;
    private final Set<BackupInfo> failedSyncs;
    private final Set<BackupInfo> failedBackups;
    private final Set<TransferNotification> notifications;
    
    /**
     * Arguments are stored as given, so any later change to a passed set shows through the
     * getters.
     */
    public StatusSnapshot(Set<BackupInfo> syncingJobs, Set<BackupInfo> failedSyncs, Set<BackupInfo> failedBackups, Set<TransferNotification> notifications) {
       this.syncingJobs = syncingJobs;
       this.failedSyncs = failedSyncs;
       this.failedBackups = failedBackups;
       this.notifications = notifications;
    }

    public Set<BackupInfo> getSyncingJobs() {
        return syncingJobs;
    }

    public Set<BackupInfo> getFailedSyncs() {
        return failedSyncs;
    }

    public Set<BackupInfo> getFailedBackups() {
        return failedBackups;
    }

    public Set<TransferNotification> getNotifications() {
        return notifications;
    }
}
