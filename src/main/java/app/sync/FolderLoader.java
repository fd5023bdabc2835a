package app.sync;

/**
 * Reads the folder a file list shows off the UI thread; the list takes the children it read
 * instead of reading them again.
 */
class FolderLoader {
    private final ResourcePane pane;
    private TaskListener listener;
    private volatile FileNode loadedFolder;
    private volatile ChildEntry[] children;

    FolderLoader(ResourcePane pane) {
        this.pane = pane;
    }

    /** Whether the folder shown has been read. */
    boolean isLoaded() {
        return loadedFolder == pane.folder;
    }

    void load(TaskListener listener) {
        this.listener = listener;
        final FileNode folder = pane.folder;
        Workers.pool.execute(() -> {
            children = ResourcePane.list(folder);
            loadedFolder = folder;
            listener.onDone(null);
        });
    }

    void reload() {
        load(listener);
    }

    /** The children read of the folder, once; null when they were not read or were taken. */
    synchronized ChildEntry[] take(FileNode folder) {
        ChildEntry[] result = folder == loadedFolder ? children : null;
        children = null;
        return result;
    }
}
