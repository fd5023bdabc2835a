package app.sync;

/**
 * A model that holds a cache of the items it shows.
 */
public interface CacheOwner {
    void flush() throws DeviceAccessException, ApplicationException;
}
