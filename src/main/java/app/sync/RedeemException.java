package app.sync;

/** Thrown by the group service: Redeem. */
public class RedeemException extends Exception {
    public RedeemException(String message) {
        super(message);
    }
}
