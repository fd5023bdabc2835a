package app.sync;

/**
 * The logged-in user's context (Context.getContext()).
 */
public class Context {
    private static final Context CONTEXT = new Context();

    private Context() {
    }

    public static Context getContext() {
        return CONTEXT;
    }

    /** The logged-in user's session; throws when no user is logged in. */
    public UserSession getSession() throws DeviceAccessException {
        return UserContext.getUserSession();
    }
}
