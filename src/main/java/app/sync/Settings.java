package app.sync;

/**
 * A service of the registry (ServiceLocator2): the client's settings.
 */
public interface Settings {

    /** The settings are loaded. */
    boolean isReady();
}
