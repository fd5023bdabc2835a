package app.sync;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the account server (a sign-in service this machine can't reach): it keeps the
 * accounts made in a program run, each with its e-mail, password and node (the root of the
 * account's tree, by which a device and the device store know its user), and checks the password
 * on log-in. The devices of an account are its node of type 40 (NasAccount) in the user's tree.
 * With the system property lanladex.device.state naming a folder, it keeps the accounts there
 * (accounts.properties: each login with its node, e-mail and password), loaded at start and
 * written on each new account.
 */
public class AccountServer {
    private static final AccountServer INSTANCE = new AccountServer();

    private static class Account {
        final String email;
        final String password;
        final NodeSpec node;

        Account(String email, String password, NodeSpec node) {
            this.email = email;
            this.password = password;
            this.node = node;
        }
    }

    private final Map accounts = new HashMap();

    private AccountServer() {
        Properties saved = DeviceStore.loadState("accounts.properties");
        for (String login : saved.stringPropertyNames()) {
            String[] account = saved.getProperty(login).split(" ", 3);
            accounts.put(login, new Account(account[1], account[2], NodeSpec.parse(account[0])));
        }
    }

    private void save() {
        Properties saved = new Properties();
        for (Object login : accounts.keySet()) {
            Account account = (Account) accounts.get(login);
            saved.setProperty((String) login, account.node + " " + account.email + " " + account.password);
        }
        DeviceStore.saveState("accounts.properties", saved, "login = node, e-mail and password");
    }

    public static AccountServer get() {
        return INSTANCE;
    }

    /** Creates the account on node; false when the login is taken. */
    public synchronized boolean createAccount(String login, String email, String password, NodeSpec node) {
        if (accounts.containsKey(login)) {
            return false;
        }
        accounts.put(login, new Account(email, password, node));
        save();
        return true;
    }

    /** Whether login names an account with this password. */
    public synchronized boolean login(String login, String password) {
        Account account = (Account) accounts.get(login);
        return account != null && account.password.equals(password);
    }

    /** The node of login's account. */
    public synchronized NodeSpec node(String login) {
        return ((Account) accounts.get(login)).node;
    }
}
