package app.sync;

/**
 * The device store answered a status request with an error.
 */
public class RemoteStatusException extends Exception {

    public RemoteStatusException(String message) {
        super(message);
    }
}
