package app.sync;

/**
 * A service of the registry (ServiceLocator2): the client's settings.
 */
public interface Settings {

    /** The settings are loaded. */
    boolean isReady();

    /** The folder of the user's local copies. */
    default java.io.File getLocalRoot() {
        return new java.io.File(System.getProperty("user.home"));
    }
}
