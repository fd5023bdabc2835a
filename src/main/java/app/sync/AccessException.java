package app.sync;

/**
 * The remote-access client was refused access to the device. Unchecked, as the connection methods do not declare it.
 */
public class AccessException extends RuntimeException {

    public AccessException(String message) {
        super(message);
    }
}
