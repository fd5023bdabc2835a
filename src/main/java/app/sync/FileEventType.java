package app.sync;

public enum FileEventType {
    CREATED,
    MODIFIED,
    DELETED,
    NAME_CHANGED_OLD,
    NAME_CHANGED_NEW,
    /** Too many changes at once: the watcher lost some, the whole folder must be looked at. */
    OVERFLOW,
    /** The watched file is gone and its watch was removed. */
    ERROR_REMOVED
}
