package app.sync;

/** Thrown by the group service: BasePack. */
public class BasePackException extends RedeemException {
    public BasePackException(String message) {
        super(message);
    }
}
