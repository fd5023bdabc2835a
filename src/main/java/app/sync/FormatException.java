package app.sync;

/** A value that does not have the form it must have. */
public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
