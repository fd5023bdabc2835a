package app.sync;

/**
 * A stored item that a paste takes from.
 */
public interface SourceItem extends DirectoryNode, ItemRef {
    long getModifiedTime();
}
