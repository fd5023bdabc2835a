package app.sync;

/**
 * The environment commands run in: the logged-in user's session.
 */
public class Env {
    private static final Env INSTANCE = new Env();

    public static Env get() {
        return INSTANCE;
    }

    public AccountSession getSession() {
        return AppContext.session();
    }
}
