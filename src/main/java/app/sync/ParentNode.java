package app.sync;

/**
 * The parent of a tree node.
 */
interface ParentNode {
}
