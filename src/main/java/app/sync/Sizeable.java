package app.sync;

/**
 * A node with a size in bytes.
 */
public interface Sizeable {
}
