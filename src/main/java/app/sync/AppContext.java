package app.sync;

import java.io.File;

/**
 * The application context: the one service registry (ServiceLocatorImpl) under the names its
 * callers use, and the application's facts. Every member is static; getInstance and current
 * return the singleton for the callers that go through an instance.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static ServiceLocatorContract services;
    private static final Notifier NOTIFIER = new Notifier();
    private static final NodeRegistry NODES = new NodeRegistry();
    private static AccountSession session = new AccountSession(null);
    private static AppStore store;
    private static final ItemModel ITEMS = new ItemModel();

    private AppContext() {
    }

    static void install(ServiceLocatorContract locator) {
        services = locator;
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static AppContext current() {
        return INSTANCE;
    }

    public static AppContext getCurrent() {
        return INSTANCE;
    }

    public static AppContext getDefault() {
        return INSTANCE;
    }

    /** The service registry, as the status manager names it. */
    public ServiceLocatorContract getComponents() {
        return services;
    }

    /** Whether a loaded folder listing is read again when its view is shown; no setting turns it off. */
    public boolean isRefreshEnabled() {
        return true;
    }

    public static ServiceLocatorContract getServices() {
        return services;
    }

    public static ServiceLocatorContract getServiceLocator() {
        return services;
    }

    public static ServiceLocatorContract getContainer() {
        return services;
    }

    public static String getVersion() {
        return Initializer.getConfig().getVersion();
    }

    /** Tells of the user's login and logout. */
    private static final GroupService GROUPS = new GroupService();

    public static GroupService getGroupService() {
        return GROUPS;
    }

    public static Notifier getNotifier() {
        return NOTIFIER;
    }

    /** The user's session (isLoggedIn). */
    public static AccountSession getUser() {
        return session;
    }

    /** The Settings service. */
    public static Settings getSettings() {
        return services.getService(Settings.class);
    }

    /** The logged-in user's session; before login, one without a tree. */
    public static AccountSession session() {
        return session;
    }

    /** The root of the logged-in user's tree; null before login. */
    public static NodeSpec spec() {
        return session.getRoot();
    }

    /** The loaded nodes of the user's tree. */
    public static NodeRegistry nodes() {
        return NODES;
    }

    /** The application's remembered state, in the base path. */
    public static synchronized AppStore getStore() {
        if (store == null) {
            store = new AppStore(new java.io.File(Initializer.getBasePath(), "state.properties"));
        }
        return store;
    }

    /** The navigation model: getItemModel. */
    public static AppContext getNavigation() {
        return INSTANCE;
    }

    public static ItemModel getItemModel() {
        return ITEMS;
    }

    /** The connection to the account server: getState. */
    public static AppContext getConnection() {
        return INSTANCE;
    }

    /** Whether the account server is reached: once a user logged in. */
    public boolean isAvailable() {
        return getState().isOnline();
    }

    /** The user's account: getConfiguration. */
    public static AppContext getAccount() {
        return INSTANCE;
    }

    public Settings getConfiguration() {
        return getSettings();
    }

    /** Starts the session of the user whose tree has root. */
    static void login(NodeSpec root) {
        session = new AccountSession(root);
        // The account's configuration is ready: the backup status takes its filter.
        SyncRuntime.getDefault().getBackupStatus().reloadFilter();
    }

    /**
     * The state of the connection to the account server as the device wizard needs it: the server
     * answers (SERVER_ONLY) before login, and the session is ONLINE after.
     */
    public static ConnectionState getConnectionState() {
        return spec() == null ? ConnectionState.SERVER_ONLY : getState();
    }

    /** The state of the connection to the account server; offline until a user logs in. */
    public static ConnectionState getState() {
        return spec() == null ? ConnectionState.OFFLINE : ConnectionState.ONLINE;
    }

    public static File getTempDirectory() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
