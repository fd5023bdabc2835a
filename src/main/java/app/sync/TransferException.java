package app.sync;

/**
 * A transfer of items into a folder failed; its message is for the user.
 */
public class TransferException extends ApplicationException {

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
