package app.sync;

/**
 * An expected end of the store's use, such as its closing; callers may drop it silently.
 */
public class BenignStoreException extends StoreException {
    private static final long serialVersionUID = 1L;

    public BenignStoreException(String message) {
        super(message);
    }

    /**
     * The given exception as a benign one, itself if it already is.
     */
    public static BenignStoreException wrap(StoreException e) {
        if (e instanceof BenignStoreException) {
            return (BenignStoreException) e;
        }
        BenignStoreException benign = new BenignStoreException(e.getMessage());
        benign.initCause(e);
        return benign;
    }
}
