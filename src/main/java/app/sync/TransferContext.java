package app.sync;

/**
 * The source of a transfer into a node.
 */
public interface TransferContext {
}
