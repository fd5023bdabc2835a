package app.sync;

/**
 * The store can't go on; its owner closes it and may reopen it.
 */
public class FatalStoreException extends StoreException {
    private static final long serialVersionUID = 1L;

    public FatalStoreException(String message) {
        super(message);
    }

    public FatalStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
