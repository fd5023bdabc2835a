package app.sync;

/**
 * Delivers a discovery notification to one listener.
 */
public interface DiscoveryListener<E> {

    void notifyDiscovery(E listener);
}
