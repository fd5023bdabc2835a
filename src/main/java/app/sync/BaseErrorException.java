package app.sync;

/**
 * An error the account server answered with.
 */
public class BaseErrorException extends RuntimeException {
    public BaseErrorException(String message) {
        super(message);
    }
}
