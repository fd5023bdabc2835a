package app.sync;

/**
 * A listener of the device discovery: handle is called when the set of devices changed.
 */
public interface DiscoveryEvent {

    void handle();
}
