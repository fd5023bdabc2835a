package app.sync;

/** A batch could not be written to the store. */
public class BatchException extends Exception {
    private static final long serialVersionUID = 1L;

    public BatchException(Throwable cause) {
        super(cause);
    }
}
