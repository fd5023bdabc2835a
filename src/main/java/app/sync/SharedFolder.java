package app.sync;

/**
 * A folder shared with the user, as the item of a folder node.
 */
public interface SharedFolder {
}
