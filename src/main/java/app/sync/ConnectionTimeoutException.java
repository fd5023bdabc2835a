package app.sync;

/**
 * A device or server did not answer in time.
 */
public class ConnectionTimeoutException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConnectionTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
