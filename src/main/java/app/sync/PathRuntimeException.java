package app.sync;

/**
 * A node's path is not a valid name.
 */
public class PathRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PathRuntimeException(Throwable cause) {
        super(cause);
    }

    public PathRuntimeException(String message) {
        super(message);
    }
}
