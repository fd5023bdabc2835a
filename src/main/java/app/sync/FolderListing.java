package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A listing of a device folder (or a device's shares): its children as read, a revision that
 * changes when a child is added, removed, renamed or modified, and the listings of its subfolders.
 */
class FolderListing implements DirectoryListing {
    /** The element type of a children listing (the only one DirectoryChildrenCache caches). */
    static final byte LISTING = 46;

    private final StoredItem folder;
    private final NodeSpec userKey;
    private final ChildEntry[] children;

    FolderListing(StoredItem folder, NodeSpec userKey) throws SyncException {
        this.folder = folder;
        this.userKey = userKey;
        try {
            children = ResourcePane.list((FileNode) folder);
        }
        catch (RuntimeException e) {
            throw new SyncException(specOf(folder), e);
        }
    }

    /** The spec of the item's children listing. */
    static NodeSpec specOf(StoredItem item) {
        NodeSpec spec = item.getNodeSpec();
        return new NodeSpec(LISTING, spec.getId(), spec.getSecondaryId());
    }

    StoredItem getFolder() {
        return folder;
    }

    ChildEntry[] getChildren() {
        return children;
    }

    /** The listing of the child folder named by the spec, read now; null when none has it. */
    FolderListing find(NodeSpec spec) throws SyncException {
        for (ChildEntry child : children) {
            if (child instanceof RemoteFolder && specOf((StoredItem) child).equals(spec)) {
                return new FolderListing((StoredItem) child, userKey);
            }
        }
        return null;
    }

    @Override
    public NodeSpec getUserKey() {
        return userKey;
    }

    @Override
    public int getRevision() {
        int revision = 1;
        for (ChildEntry child : children) {
            revision = 31 * (31 * revision + String.valueOf(child.getPath()).hashCode())
                    + Long.hashCode(child.getModifiedTime());
        }
        return revision;
    }

    @Override
    public Collection<NodeSpec> getChildSpecs() {
        List<NodeSpec> specs = new ArrayList<>();
        for (ChildEntry child : children) {
            if (child instanceof RemoteFolder) {
                specs.add(specOf((StoredItem) child));
            }
        }
        return specs;
    }

    @Override
    public DirectoryNode reload() throws SyncException {
        return new FolderListing(folder, userKey);
    }

    @Override
    public AccessLevel getAccess() throws SyncException {
        return folder.getAccess();
    }

    @Override
    public NodeSpec getNodeSpec() {
        return specOf(folder);
    }
}
