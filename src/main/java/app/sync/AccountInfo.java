package app.sync;

/** The storage of the user's group account, with its details. */
public class AccountInfo extends StorageInfo {
    private final AccountDetails details;

    public AccountInfo(long used, long total, AccountDetails details) {
        super(used, total);
        this.details = details;
    }

    public AccountDetails getDetails() {
        return details;
    }
}
