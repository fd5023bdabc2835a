package app.sync;

/**
 * A record of sound length whose contents are bad (checksum, kind or value); the next record is
 * still found after it.
 */
public class RecordDecodeException extends EntryLoadException {
    private static final long serialVersionUID = 1L;

    public RecordDecodeException(String message) {
        super(message);
    }
}
