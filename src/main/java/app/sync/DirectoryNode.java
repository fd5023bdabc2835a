package app.sync;

/**
 * A stored item with its access rights.
 */
public interface DirectoryNode {
    AccessLevel getAccess() throws SyncException;

    NodeSpec getNodeSpec();

    /** The node read again; a live node is its own latest state. */
    default DirectoryNode reload() throws SyncException {
        return this;
    }
}
