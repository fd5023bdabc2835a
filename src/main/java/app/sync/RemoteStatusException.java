package app.sync;

/**
 * The device store answered a status request with an error.
 */
public class RemoteStatusException extends RuntimeException {

    public RemoteStatusException(String message) {
        super(message);
    }
}
