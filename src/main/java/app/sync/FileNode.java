package app.sync;

/**
 * An entry of the node tree that can hold entries.
 */
public interface FileNode extends ChildEntry {

    HomeType getHomeType();

    Permissions getPermissions();

    FilePath getLocator() throws DeviceAccessException;

    default RootInfo getRoot() {
        return null;
    }

    /** The share the node lies in, or null. */
    default FileNode getShare() {
        return null;
    }
}
