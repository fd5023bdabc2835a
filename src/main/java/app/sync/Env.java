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

    /** The environment commands run in (as BatchRunner spells get). */
    public static Env runtime() {
        return INSTANCE;
    }

    /** The loaded nodes of the user's tree, which commands change. */
    public NodeRegistry getStore() {
        return AppContext.nodes();
    }
}
