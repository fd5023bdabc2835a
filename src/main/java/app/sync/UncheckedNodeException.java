package app.sync;

/**
 * An unexpected failure while handling a node, passed on unchecked.
 */
public class UncheckedNodeException extends RuntimeException {

    public UncheckedNodeException() {
    }

    public UncheckedNodeException(Throwable cause) {
        super(cause);
    }
}
