package app.sync;

/**
 * The application context: the one service registry (ServiceLocator2) under the names its
 * callers use, and the application's facts. Every member is static; getInstance and current
 * return the singleton for the callers that go through an instance.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static ServiceLocatorContract services;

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
}
