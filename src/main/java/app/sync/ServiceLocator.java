package app.sync;

/**
 * Static access to the program's services.
 */
public class ServiceLocator {
    private static ServiceLocatorContract locator;

    private ServiceLocator() {
    }

    static void install(ServiceLocatorContract services) {
        locator = services;
    }

    public static <T> T get(Class<T> type) {
        return locator.getService(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
