package app.sync;

/**
 * An entry of the node tree.
 */
public interface ChildEntry {

    FileNode getParent();

    /** The entry's name as shown to the user. */
    String getDisplayName(boolean capitalize);

    FileName getPath();

    /** What the entry stands for (a share, a device); the entry itself by default. */
    default Object getHandle() {
        return this;
    }

    void removeListener(NodeListener listener);
}
