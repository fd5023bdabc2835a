package app.sync;

/** Thrown by the group service: Apply. */
public class ApplyException extends Exception {
    public ApplyException(String message) {
        super(message);
    }
}
