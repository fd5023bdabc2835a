package app.sync;

/**
 * An entry of the node tree that can hold entries.
 */
public interface FileNode extends ChildEntry {

    HomeType getHomeType();

    Permissions getPermissions();

    FilePath getLocator() throws DeviceAccessException;

    RootInfo getRoot();

    FileNode getShare();
}
