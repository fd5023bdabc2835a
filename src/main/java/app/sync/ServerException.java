package app.sync;

/**
 * A server refused a request; its message is for the user.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
