package app.sync;

/**
 * The account of a group, as the item of a folder node.
 */
public interface GroupAccount {
}
