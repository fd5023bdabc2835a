package app.sync;

/**
 * What an event tells: a general change of its source, or a user logging in or out.
 */
public enum EventType {
    GENERAL, LOGIN, LOGOUT, BACKUP_PROGRESS_CHANGED, DELETED
}
