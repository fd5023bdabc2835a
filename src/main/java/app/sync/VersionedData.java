package app.sync;

/**
 * A folder's state, as VersionedDirListener applies it.
 */
public interface VersionedData extends VersionedItem {
}
