package app.sync;

/**
 * A folder's filter holds a rule this program cannot apply, such as a pattern that does not
 * compile.
 */
public class UnsupportedFilterException extends Exception {
    public UnsupportedFilterException(String message, Throwable cause) {
        super(message, cause);
    }
}
