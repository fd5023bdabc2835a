package app.sync;

/**
 * A stored item could not be written to disk.
 */
public class ExportException extends Exception {
    public ExportException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
