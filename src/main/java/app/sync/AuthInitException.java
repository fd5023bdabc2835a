package app.sync;

/**
 * The remote-access client could not set up its authentication. Unchecked, as the connection methods do not declare it.
 */
public class AuthInitException extends RuntimeException {

    public AuthInitException(String message) {
        super(message);
    }
}
