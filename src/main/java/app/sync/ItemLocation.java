package app.sync;

/** Where an entry lies in a SyncFolder: its key. */
public class ItemLocation {
    private final NodeSpec key;

    ItemLocation(NodeSpec key) {
        this.key = key;
    }

    public NodeSpec getKeyValue() {
        return key;
    }
}
