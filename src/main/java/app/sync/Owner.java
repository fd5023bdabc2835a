package app.sync;

/**
 * The owner of a tree node.
 */
interface Owner {
}
