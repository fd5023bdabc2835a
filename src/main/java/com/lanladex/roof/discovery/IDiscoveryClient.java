package com.lanladex.roof.discovery;

/**
 * Told by the discovery, from its own thread, when devices and hosts come, go or change.
 */
public interface IDiscoveryClient {

    void deviceAppeared(Device device);

    void deviceDisappeared(Device device);

    void deviceUpdated(Device device);

    void hostAppeared(Host host);

    void hostDisappeared(Host host);

    void hostUpdated(Host host);
}
