package app.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the account server (a sign-in service this machine can't reach): it keeps the
 * accounts made in a program run, each with its e-mail, password and the ids of its devices, and
 * checks the password on log-in.
 */
public class AccountServer {
    private static final AccountServer INSTANCE = new AccountServer();

    private static class Account {
        final String email;
        final String password;
        final List devices = new ArrayList();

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

    /** Associates the device with the account. */
    public synchronized void addDevice(String login, String deviceId) {
        Account account = (Account) accounts.get(login);
        if (account != null && !account.devices.contains(deviceId)) {
            account.devices.add(deviceId);
        }
    }

    /** The ids of the account's devices. */
    public synchronized List getDevices(String login) {
        Account account = (Account) accounts.get(login);
        return account == null ? new ArrayList() : new ArrayList(account.devices);
    }
}
