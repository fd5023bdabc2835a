package app.sync;

/**
 * A node of the file tree could not be read or changed.
 */
public class NodeException extends RuntimeException {

    public NodeException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Whether the node is gone (its element is stale). */
    public boolean isStale() {
        return getCause() instanceof java.io.FileNotFoundException;
    }
}
