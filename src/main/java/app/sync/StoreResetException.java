package app.sync;

/**
 * Thrown by a {@link StoreErrorListener} to have the store cleared.
 */
public class StoreResetException extends StoreException {
    private static final long serialVersionUID = 1L;
}
