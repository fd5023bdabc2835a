package app.sync;

/** A request names an element type that its provider does not make. */
public class UnsupportedElementTypeException extends RuntimeException {
    public UnsupportedElementTypeException(String message) {
        super(message);
    }
}
