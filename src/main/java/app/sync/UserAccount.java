package app.sync;

/**
 * The account of the logged-in user.
 */
public interface UserAccount {
    /** The token that authorises the session's requests to the account server. */
    String getToken();
}
