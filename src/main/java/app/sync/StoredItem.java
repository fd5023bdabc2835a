package app.sync;

/**
 * An item of the user's storage, known by its key: a folder or file of a device (or the device
 * itself), whose rights are its access level and whose store is the device's file service, or a
 * device folder that a local folder is synced with (PathMatcher).
 */
public interface StoredItem extends SourceItem, Destination {
    AccessLevel getAccessLevel();

    byte getTypeCode();

    FileName getPath();

    default AccessLevel getAccess() {
        return getAccessLevel();
    }

    default NodeSpec getNodeSpec() {
        return new NodeSpec(getTypeCode(), getKey().hashCode(), 0);
    }

    /** The revision a copy into this item is made against: its spec. */
    default NodeSpec getRevision() {
        return getNodeSpec();
    }

    /** The key that names the item among all stored items. */
    default String getKey() {
        return String.valueOf(getPath());
    }

    /** The session the item's listings are read in. */
    default ItemSession getSession() {
        return new ItemSession(this);
    }

    /** Tells the item's listeners of an event of its store (a node's own listeners). */
    default void notifyEvent(Object source, EventType type, Object detail) {
        if (this instanceof BaseNode) {
            ((BaseNode) this).notifyEvent(type, detail);
        }
    }

    default FileStore getStore() {
        return new FileStore(this);
    }
}
