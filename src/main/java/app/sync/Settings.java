package app.sync;

/**
 * A service of the registry (ServiceLocator2) that no caller uses yet.
 */
public interface Settings {
}
