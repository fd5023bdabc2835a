package app.sync;

/**
 * onFileChanged is always called while the status manager's monitor is held.
 */
public interface BackupListener {

    /**
     * Called when the status of a path below the given node changed.
     */
    void onFileChanged(String path, BackupNode info);

    /**
     * Similar to onFileChanged, but with no path, triggers an update of all files under the BackupNode.
     */
    void onNodeChanged(BackupNode node);

    /**
     * Triggers an update of all trees.
     */
    void onUpdateAll();
}
