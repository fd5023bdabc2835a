package app.sync;

/**
 * An image could not be converted or measured.
 */
public class ImageException extends Exception {
    public ImageException() {
    }

    public ImageException(Throwable cause) {
        super(cause);
    }
}
