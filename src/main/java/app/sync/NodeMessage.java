package app.sync;

/**
 * The stored content of a node.
 */
public interface NodeMessage {
}
