package app.sync;

/**
 * Told when a folder's listing changes.
 */
public interface DirectoryUpdateListener {
    void notifyDirectoryUpdated(FilePath dirPath, ChangeType change);
}
