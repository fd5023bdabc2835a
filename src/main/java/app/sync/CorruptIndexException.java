package app.sync;

/**
 * The index does not fit its journal; the store then rebuilds the index from the journal.
 */
public class CorruptIndexException extends StoreException {
    private static final long serialVersionUID = 1L;

    public CorruptIndexException(String message) {
        super(message);
    }
}
