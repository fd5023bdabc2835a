package app.sync;

/**
 * What the user may do with a node.
 */
public enum AccessLevel {
    NONE, READER, OWNER, PRIVATE, PUBLIC
}
