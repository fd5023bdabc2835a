package app.sync;

/**
 * A claim token could not be used.
 */
public class TokenException extends Exception {
    public TokenException(Throwable cause) {
        super(cause);
    }
}
