package app.sync;

/**
 * No whole record could be loaded at a position.
 */
public class EntryLoadException extends RecordException {
    private static final long serialVersionUID = 1L;

    public EntryLoadException(String message) {
        super(message);
    }
}
