package app.sync;

/**
 * A record of the store could not be read or decoded.
 */
public class RecordException extends StoreException {
    private static final long serialVersionUID = 1L;

    public RecordException(String message) {
        super(message);
    }

    public RecordException(String message, Throwable cause) {
        super(message, cause);
    }
}
