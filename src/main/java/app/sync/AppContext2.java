package app.sync;

/**
 * The user-session context: the session of the logged-in user (none before login).
 */
public class AppContext2 implements PathMatch {
    private static final AppContext2 INSTANCE = new AppContext2();

    private AppContext2() {
    }

    public static AppContext2 getInstance() {
        return INSTANCE;
    }

    public static AppContext2 getCurrent() {
        return INSTANCE;
    }

    public static AppContext2 current() {
        return INSTANCE;
    }

    public AccountSession getNodeManager() {
        return AppContext.session();
    }

    public AccountSession getRequestSource() {
        return AppContext.session();
    }
}
