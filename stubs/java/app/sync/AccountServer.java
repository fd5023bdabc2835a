package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
        File file = savedAccounts();
        if (file == null || !file.isFile()) {
            return;
        }
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            saved.load(in);
        } catch (IOException e) {
            throw new BaseErrorException(e);
        }
        for (String login : saved.stringPropertyNames()) {
            String[] account = saved.getProperty(login).split(" ", 3);
            accounts.put(login, new Account(account[1], account[2], NodeSpec.parse(account[0])));
        }
    }

    /** The file of the saved accounts; null when the accounts are kept in memory only. */
    private static File savedAccounts() {
        String folder = System.getProperty("lanladex.device.state", "");
        return folder.isEmpty() ? null : new File(folder, "accounts.properties");
    }

    private void save() {
        File file = savedAccounts();
        if (file == null) {
            return;
        }
        Properties saved = new Properties();
        for (Object login : accounts.keySet()) {
            Account account = (Account) accounts.get(login);
            saved.setProperty((String) login, account.node + " " + account.email + " " + account.password);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            saved.store(out, "login = node, e-mail and password");
        } catch (IOException e) {
            throw new BaseErrorException(e);
        }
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
