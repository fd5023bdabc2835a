package app.sync;

/**
 * A group holding a fixed array of entries.
 */
public class NodeWrapper extends NodeItem {
    private final ChildEntry[] entries;

    public NodeWrapper(ChildEntry[] entries) {
        this.entries = entries;
    }
}
