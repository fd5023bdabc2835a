package app.sync;

/**
 * The permissions of a node.
 */
public class Permissions {
}
