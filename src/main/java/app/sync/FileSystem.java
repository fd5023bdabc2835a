package app.sync;

/**
 * A service of the registry (ServiceLocatorImpl) that no caller uses yet.
 */
public interface FileSystem {
}
