package app.sync;

/** Thrown by the group service: Locate. */
public class LocateException extends RuntimeException {
    public LocateException(String message) {
        super(message);
    }
}
