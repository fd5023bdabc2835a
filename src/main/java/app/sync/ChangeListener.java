package app.sync;

/**
 * A listener of a synced item's changes (VersionedDirListener, VersionedEntryListener,
 * VersionedFileListener).
 */
public interface ChangeListener {
}
