package app.sync;

/**
 * The store's lock could not be had in time; the operation may be tried again later.
 */
public class LockTimeoutException extends StoreException {
    private static final long serialVersionUID = 1L;
}
