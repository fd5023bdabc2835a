package app.sync;

/**
 * A transfer of items into a folder failed.
 */
public class TransferException extends Exception {

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
