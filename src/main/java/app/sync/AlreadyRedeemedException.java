package app.sync;

/** Thrown by the group service: AlreadyRedeemed. */
public class AlreadyRedeemedException extends RedeemException {
    public AlreadyRedeemedException(String message) {
        super(message);
    }
}
