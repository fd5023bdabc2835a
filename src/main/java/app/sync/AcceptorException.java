package app.sync;

/** Thrown by the group service: Acceptor. */
public class AcceptorException extends Exception {
    public AcceptorException(String message) {
        super(message);
    }
}
