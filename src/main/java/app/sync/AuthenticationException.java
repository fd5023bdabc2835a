package app.sync;

/**
 * The user cancelled, or refused to authenticate, a long task.
 */
public class AuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }
}
