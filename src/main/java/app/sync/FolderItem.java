package app.sync;

/** An entry of a SyncFolder, known by its key. */
public class FolderItem {
    private final NodeSpec key;

    FolderItem(NodeSpec key) {
        this.key = key;
    }

    public NodeSpec getKey() {
        return key;
    }
}
