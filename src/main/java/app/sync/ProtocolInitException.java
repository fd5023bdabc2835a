package app.sync;

/**
 * The remote-access client could not start its protocol. Unchecked, as the connection methods do not declare it.
 */
public class ProtocolInitException extends RuntimeException {

    public ProtocolInitException(String message) {
        super(message);
    }
}
