package app.sync;

/**
 * A file or folder of a device folder as a backup sees it, known by its name.
 */
public class DeviceItem implements PathMatch {
    final RemoteNode node;

    DeviceItem(RemoteNode node) {
        this.node = node;
    }

    /** The entry of a device node: a DeviceFolder for a folder, a DeviceItem for a file. */
    static DeviceItem of(RemoteNode node) {
        return node instanceof RemoteFolder ? new DeviceFolder((RemoteFolder) node) : new DeviceItem(node);
    }

    public String getKey() {
        return node.getDisplayName();
    }

    public String getDisplayName() {
        return node.getDisplayName();
    }

    /** The device keeps no upload's original time, so a copy made since the time is as new. */
    public boolean matchesTime(long modifiedTime) {
        return node.getModificationDate() >= modifiedTime / 1000 * 1000;
    }

    public long getSize() {
        return node instanceof RemoteFile ? ((RemoteFile) node).getSize() : 0;
    }

    public Object getRevision() {
        return new FileRevision(node.getPath(), node.getModificationDate());
    }

    public FileName getPath() {
        return node.getPath();
    }

    public long getModifiedTime() {
        return node.getModificationDate();
    }

    public byte getTypeCode() {
        return node.getTypeCode();
    }

    public ItemKind getParent() {
        return node instanceof OwnerNode ? null : new DeviceFolder((RemoteFolder) node.getParent());
    }

    public String toString() {
        return node.getLabel(true);
    }
}
