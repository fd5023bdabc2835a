package app.sync;

/**
 * A new read of a stored folder's listing for a user (DirectoryChildrenCache.refresh).
 */
public class Update implements Source {
    private final NodeSpec userKey;
    private final StoredItem target;

    public Update(NodeSpec userKey, StoredItem target) {
        this.userKey = userKey;
        this.target = target;
    }

    /** Only a folder (or a device) has a listing. */
    public boolean isValid() {
        return target instanceof RemoteFolder || target instanceof NasDevice;
    }

    public NodeSpec getUserKey() {
        return userKey;
    }

    public StoredItem getTarget() {
        return target;
    }

    /** Reads the target's listing from the device and tells the callback. */
    public void read(StoredItem target, ReadCallback callback) {
        try {
            new FolderListing(target, userKey);
            callback.complete(this, true);
        }
        catch (SyncException e) {
            callback.fail(this);
        }
    }

    /** The spec of the target's listing. */
    public NodeSpec getNodeSpec() {
        return FolderListing.specOf(target);
    }
}
