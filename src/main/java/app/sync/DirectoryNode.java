package app.sync;

/**
 * A stored item with its access rights.
 */
public interface DirectoryNode {
    AccessLevel getAccess() throws SyncException;

    NodeSpec getNodeSpec();
}
