package app.sync;

/**
 * A node failure where no checked exception may be thrown.
 */
class NodeRuntimeException extends RuntimeException {
    NodeRuntimeException(Throwable cause) {
        super(cause);
    }
}
