package app.sync;

/**
 * A store of objects under keys.
 */
public interface ObjectCache {

    void put(Object key, Object value);

    boolean contains(Object key);

    Object get(Object key) throws RecordException;

    void remove(Object key);

    /** Hands every entry to the listener. */
    void forEach(CacheListener listener);

    void close();

    /** Walks the entries as forEach does. */
    default void addListener(CacheListener listener) {
        forEach(listener);
    }
}
