package app.sync;

/**
 * What the user may do with a node.
 */
public enum AccessLevel {
    NONE, READER, OWNER, PRIVATE, PUBLIC;

    /** Only the owner may change an item. */
    public boolean allows(Permission permission) {
        return this == OWNER;
    }
}
