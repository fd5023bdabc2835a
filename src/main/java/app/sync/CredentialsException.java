package app.sync;

/**
 * A device refused the user name and password it was given.
 */
public class CredentialsException extends Exception {
    private static final long serialVersionUID = 1L;

    public CredentialsException(String message) {
        super(message);
    }
}
