package app.sync;

/**
 * A node that stands for an item found by a path match: a folder or file of a device or store.
 */
public interface FolderNode extends FileNode {
    RemoteMatch getMatch();

    ShareInfo getShareInfo();

    /** Sets how deep the node loads its children; the nodes here load them when asked. */
    default void setDepth(int depth) {
    }

    /** The item the node stands for. */
    PathMatch getItem();

    /** Whether the node's item is known (then an import is retried with it). */
    default boolean isReady() {
        return false;
    }
}
