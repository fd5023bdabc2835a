package app.sync;

/**
 * The position lies in a journal segment that no longer exists (compacted away).
 */
public class StaleRecordException extends RecordException {
    private static final long serialVersionUID = 1L;

    public StaleRecordException(long pos) {
        super("No segment holds position " + pos);
    }
}
