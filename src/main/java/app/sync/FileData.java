package app.sync;

/**
 * A file's state, as VersionedFileListener applies it.
 */
public interface FileData extends VersionedItem {
}
