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

    /** The application's services (getDeviceDiscovery). */
    public static ClipboardService getServices() {
        return ClipboardService.getInstance();
    }

    /** The session's device registry (getDeviceRegistry). */
    public static ClipboardService getSession() {
        return ClipboardService.getInstance();
    }

    /** The devices' context (getDiscovery). */
    public static ClipboardService getDevicesContext() {
        return ClipboardService.getInstance();
    }
}
