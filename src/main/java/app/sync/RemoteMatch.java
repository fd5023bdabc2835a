package app.sync;

/**
 * The match of a device folder or file: its parent folders up to its share, and the device that
 * owns it.
 */
class RemoteMatch implements PathMatcher, ShareInfo {
    private final RemoteNode node;

    RemoteMatch(RemoteNode node) {
        this.node = node;
    }

    RemoteNode getNode() {
        return node;
    }

    public PathMatch match(FilePath path) throws ReadException {
        return node instanceof RemoteFolder ? new DeviceFolder((RemoteFolder) node).match(path) : null;
    }

    public String getDisplayName() {
        return node.getDisplayName();
    }

    public String getName() {
        return node.getDisplayName();
    }

    /** The device's name and the item's path. */
    public String getKey() {
        return ((OwnerNode) node.findShareNode(node)).getParentRoot().getLabel() + "/" + node.getLabel(true);
    }

    public ItemKind getParent() {
        FileNode parent = node.getParent();
        return node instanceof OwnerNode ? null : new DeviceFolder((RemoteFolder) parent);
    }

    public VolumeReference getOwner() {
        final OwnerNode share = (OwnerNode) node.findShareNode(node);
        return () -> share.getParentRoot().getLabel();
    }

    /** The device's items have no description or tags to edit. */
    public boolean isPublic() {
        return false;
    }

    public Object getLocation() {
        return getDefaultLocation();
    }

    /** The user's rights on the item as text, or null. */
    public String getPermissions() {
        return null;
    }

    public byte getTypeCode() {
        return node.getTypeCode();
    }

    public FileName getPath() {
        return node.getPath();
    }

    public long getModifiedTime() {
        return node.getModifiedTime();
    }

    boolean isFile() {
        return node instanceof RemoteFile;
    }
}
