package app.sync;

/**
 * The account server refused a claim token: it is unknown, or it has expired (isExpired).
 */
public class ClaimException extends Exception {
    private final boolean expired;

    public ClaimException(String message, boolean expired) {
        super(message);
        this.expired = expired;
    }

    public boolean isExpired() {
        return expired;
    }
}
