package app.sync;

/**
 * The backup status of a local path (BackupStatusManager).
 */
public enum BackupStatus {
    NONE, FILTERED, UNKNOWN, IN_PROGRESS_BACKUP, IN_PROGRESS_SYNC, MODIFIED_BACKUP, MODIFIED_SYNC, BACKED, SYNCHRONIZED
}
