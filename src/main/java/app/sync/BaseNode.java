package app.sync;

/**
 * The common base of the nodes of the tree.
 */
public abstract class BaseNode implements FileNode {
}
