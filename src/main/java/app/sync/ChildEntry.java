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

    /** The folder the entry lies in. */
    default FileNode getNode() {
        return getParent();
    }

    default FileNode asNode() {
        return null;
    }

    default byte getTypeCode() {
        return 0;
    }

    default long getSize() throws DeviceAccessException {
        return 0;
    }

    /** The entry's modification time; shown as its modified date. */
    default long getModifiedDate() {
        return 0;
    }

    /** The entry's creation time; shown as its accessed date. */
    default long getAccessedDate() {
        return 0;
    }

    default FileName getInfo() {
        return getPath();
    }

    default FileName getLocation() throws InterruptedException {
        return getPath();
    }

    default long getModifiedTime() {
        return 0;
    }

    default DeviceStatus getStatus() {
        return DeviceStatus.UNKNOWN;
    }
}
