package app.sync;

/** Thrown by the group service: Save. */
public class SaveException extends AcceptorException {
    public SaveException(String message) {
        super(message);
    }
}
