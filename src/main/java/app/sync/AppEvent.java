package app.sync;

/**
 * The events of the program's event bus: job and transfer changes, login and logout, and the
 * application status StatusService publishes (STATUS_CHANGED carries the StatusLevel and, when
 * computed, a StatusSnapshot).
 */
public enum AppEvent {
    NOTIFICATIONS_CHANGED,
    BACKUP_STARTED,
    BACKUP_FINISHED,
    BACKUP_FAILED,
    SYNC_STARTED,
    SYNC_FAILED,
    SYNC_FINISHED,
    USER_LOGGED_OUT,
    USER_LOGGED_IN,
    DOWNLOAD_STATE_CHANGED,
    UPLOAD_STATE_CHANGED,
    STATUS_CHANGED
}
