package app.sync;

/**
 * The source of a transfer into a node.
 */
public interface TransferContext {
    java.io.InputStream openInputStream() throws java.io.IOException;

    String getName();
}
