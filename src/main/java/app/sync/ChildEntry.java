package app.sync;

/**
 * An entry of the node tree.
 */
public interface ChildEntry {

    FileNode getParent();

    FileName getPath();

    Object getHandle();

    void removeListener(NodeListener listener);
}
