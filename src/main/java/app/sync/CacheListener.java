package app.sync;

/**
 * Receives the entries of a store walk.
 */
public interface CacheListener<K, V> {

    void accept(K key, V value);
}
