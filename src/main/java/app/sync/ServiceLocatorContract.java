package app.sync;

/**
 * The program's service registry: one implementation per service interface.
 */
public interface ServiceLocatorContract {

    /** The service registered for type, or null when there is none. */
    <T> T getService(Class<T> type);

    default <T> T get(Class<T> type) {
        return getService(type);
    }

    default <T> T lookup(Class<T> type) {
        return getService(type);
    }

    default GroupService getGroups() {
        return AppContext.getGroupService();
    }

    default ServiceLocatorContract getRegistry() {
        return this;
    }

    /** What is registered under key; only service types are registered. */
    default Object lookup(Object key) {
        return key instanceof Class ? getService((Class<?>) key) : null;
    }
}
