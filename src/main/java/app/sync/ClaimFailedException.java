package app.sync;

/**
 * The details fetched for a claim token do not belong to it.
 */
public class ClaimFailedException extends Exception {
    private final AccountDetailsMessage details;

    public ClaimFailedException(ValidationException cause, AccountDetailsMessage details) {
        super(cause);
        this.details = details;
    }

    public AccountDetailsMessage getDetails() {
        return details;
    }
}
