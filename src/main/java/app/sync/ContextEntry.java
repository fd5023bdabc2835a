package app.sync;

/**
 * The root node of a context.
 */
public interface ContextEntry extends FileNode {
}
