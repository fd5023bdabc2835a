package app.sync;

import com.lanladex.device.DeviceId;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Stand-in for the device store (the server that knows the claimed devices, their state and how
 * to reach them from outside). There is no such server here: every device counts as ONLINE, and
 * address and relay queries answer with the stand-in device's address (the environment variable
 * LANLADEX_DEVICE_ADDRESS, else this machine's first non-loopback IPv4 address) on the device's
 * RPC port, with relay token 0.
 */
public class DeviceStore {
    static final int DEVICE_PORT = 18811;

    public DeviceStore(StoreFactory factory) {
    }

    public void query(StatusRequest request, DeviceId[] ids) {
        ConnectionState[] states = new ConnectionState[ids.length];
        for (int i = 0; i < ids.length; i++) {
            states[i] = ConnectionState.ONLINE;
        }
        request.setResults(states);
    }

    public void query(AddressQuery query, DeviceId id) {
        try {
            query.set(new AddressResult(new InetSocketAddress(deviceAddress(), DEVICE_PORT)));
        } catch (UnknownHostException e) {
            query.setException(e);
        }
    }

    public void query(RelayQuery query, DeviceId id) {
        query.setToken(0L);
        query((AddressQuery) query, id);
    }

    public void requestAddress(ResponseListener listener, DeviceId id) {
        try {
            listener.onResult(new Value(new InetSocketAddress(deviceAddress(), DEVICE_PORT)));
        } catch (UnknownHostException e) {
            listener.onError(new ErrorResponse(e.toString()));
        }
    }

    static InetAddress deviceAddress() throws UnknownHostException {
        String setting = System.getenv("LANLADEX_DEVICE_ADDRESS");
        if (setting != null && !setting.isEmpty()) {
            return InetAddress.getByName(setting);
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            throw new UnknownHostException(e.getMessage());
        }
        throw new UnknownHostException("no non-loopback address");
    }
}
