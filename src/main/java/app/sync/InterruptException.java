package app.sync;

/**
 * A folder's filter holds a rule this program cannot apply, such as a pattern that does not
 * compile.
 */
public class InterruptException extends Exception {
    public InterruptException(String message, Throwable cause) {
        super(message, cause);
    }
}
