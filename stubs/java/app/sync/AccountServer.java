package app.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account server (a sign-in service this machine can't reach): it keeps the
 * accounts made in a program run, each with its e-mail and password, and checks the password on
 * log-in. The devices of an account are its node of type 40 (NasAccount) in the user's tree.
 */
public class AccountServer {
    private static final AccountServer INSTANCE = new AccountServer();

    private static class Account {
        final String email;
        final String password;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private final Map accounts = new HashMap();

    public static AccountServer get() {
        return INSTANCE;
    }

    /** Creates the account; false when the login is taken. */
    public synchronized boolean createAccount(String login, String email, String password) {
        if (accounts.containsKey(login)) {
            return false;
        }
        accounts.put(login, new Account(email, password));
        return true;
    }

    /** Whether login names an account with this password. */
    public synchronized boolean login(String login, String password) {
        Account account = (Account) accounts.get(login);
        return account != null && account.password.equals(password);
    }
}
