package app.sync;

/**
 * A device could not be added with a claim token.
 */
public class AddDeviceException extends TokenException {
    public AddDeviceException(Throwable cause) {
        super(cause);
    }
}
