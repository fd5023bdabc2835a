package app.sync;

/**
 * The claim token has expired.
 */
public class TokenExpiredException extends AddDeviceException {
    public TokenExpiredException(Throwable cause) {
        super(cause);
    }
}
