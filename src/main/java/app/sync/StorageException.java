package app.sync;

/**
 * A failure of the account and device store.
 */
public class StorageException extends Exception {
    private static final long serialVersionUID = 1L;

    public StorageException() {
    }

    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }
}
