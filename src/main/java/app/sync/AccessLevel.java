package app.sync;

/**
 * What the user may do with a node.
 */
public enum AccessLevel {
    NONE, READER, OWNER, PRIVATE, PUBLIC;

    /**
     * The owner, and a user in a share of his own (PRIVATE), may change items; in a public share
     * a user may only add links.
     */
    public boolean allows(Permission permission) {
        return this == OWNER || this == PRIVATE || this == PUBLIC && permission == Permission.ADD_LINKS;
    }
}
