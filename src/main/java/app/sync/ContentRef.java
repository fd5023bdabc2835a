package app.sync;

/**
 * The content of a file node.
 */
public interface ContentRef {
}
