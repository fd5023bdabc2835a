package app.sync;

/**
 * Told once when a listing that ChildrenSource.fetchAsync reads has loaded or failed.
 */
public interface LoadCallback {
    void onError(SyncException ex);

    void onLoaded(DirectoryNode root);

    void handleLoaded(DirectoryNode update);
}
