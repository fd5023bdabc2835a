package app.sync;

/**
 * The state a backup report entry records.
 */
public enum EntryStatus {
    START, IN_PROGRESS, OK
}
