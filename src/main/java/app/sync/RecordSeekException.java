package app.sync;

/**
 * Reading the journal at a position failed.
 */
public class RecordSeekException extends RecordException {
    private static final long serialVersionUID = 1L;

    public RecordSeekException(String message, Throwable cause) {
        super(message, cause);
    }
}
