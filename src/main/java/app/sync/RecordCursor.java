package app.sync;

/**
 * Walks the store's entries: next, then the current entry's key and value.
 */
public interface RecordCursor {

    boolean next();

    Object getKey() throws RecordException;

    Object getValue() throws RecordException;
}
