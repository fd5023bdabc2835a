package app.sync;

/**
 * A service of the registry (ServiceLocatorImpl): the client's settings.
 */
public interface Settings {

    /** The settings are loaded. */
    boolean isReady();

    /** Backups commit their changes as one transaction; the device here has none. */
    default boolean isTransactional() {
        return false;
    }

    /** The folder of the user's local copies. */
    default java.io.File getLocalRoot() {
        return new java.io.File(System.getProperty("user.home"));
    }

    /** The filter every backup of the account applies; none is kept here. */
    default NameListsRecord getFilterRules() {
        return null;
    }
}
