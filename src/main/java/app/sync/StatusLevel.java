package app.sync;

/**
 * The application status StatusService computes, from a failure (WARNING) down to NORMAL.
 */
public enum StatusLevel {
    NORMAL,
    NOTIFICATIONS,
    UPLOAD_IN_PROGRESS,
    SYNC_IN_PROGRESS,
    BACKUP_IN_PROGRESS,
    PAUSED,
    WARNING
}
