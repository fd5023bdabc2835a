package app.sync;

/** Thrown by the group service: InvalidCode. */
public class InvalidCodeException extends RedeemException {
    public InvalidCodeException(String message) {
        super(message);
    }
}
