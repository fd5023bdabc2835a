package app.sync;

/**
 * A change of stored items failed; the cause tells why.
 */
public class SyncException extends Exception {
    public SyncException(Throwable cause) {
        super(cause);
    }
}
