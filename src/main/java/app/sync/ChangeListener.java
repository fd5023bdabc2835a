package app.sync;

/**
 * A listener of a synced item's changes (VersionedDirListener, VersionedEntryListener,
 * VersionedFileListener).
 */
public interface ChangeListener {
    /** An element changed; DELETED when it was detached (SyncElement). */
    default void onChange(Element source, EventType type, Object old) {
    }
}
