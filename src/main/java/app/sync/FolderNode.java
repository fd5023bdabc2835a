package app.sync;

/**
 * A node that stands for an item found by a path match: a folder or file of a device or store.
 */
public interface FolderNode extends FileNode {
    PathMatch getMatch();

    ShareInfo getShareInfo();

    /** The item the node stands for. */
    PathMatch getItem();
}
