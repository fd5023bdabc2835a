package app.sync;

/**
 * Ends a walk over the store early; the walk stops without an error.
 */
public class StoreOpenException extends StoreException {
    private static final long serialVersionUID = 1L;

    public StoreOpenException() {
    }
}
