package app.sync;

/**
 * A name or path that cannot be used as a file name.
 */
public class FilterException extends Exception {

    public FilterException(String message) {
        super(message);
    }
}
