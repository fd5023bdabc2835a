package app.sync;

/** A tree could not be read. */
public class TreeException extends Exception {
    public TreeException(String message) {
        super(message);
    }
}
