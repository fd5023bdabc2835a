package app.sync;

import java.net.InetSocketAddress;

/**
 * An address the device store gave for a device.
 */
public class AddressResult {
    private final InetSocketAddress address;

    public AddressResult(InetSocketAddress address) {
        this.address = address;
    }

    public InetSocketAddress getSocketAddress() {
        return address;
    }
}
