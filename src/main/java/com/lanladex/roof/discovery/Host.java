package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * A host seen by the discovery: its id (the 25-byte binary form of a DeviceId) and its addresses.
 */
public class Host {
    private final DeviceId hostId;
    private final InetAddress[] hostIPs;

    /**
     * ips are numeric addresses; each keeps its text as its host name, so no name lookup is
     * made later.
     */
    public Host(byte[] id, String[] ips) throws UnknownHostException {
        this.hostId = new DeviceId(ByteBuffer.wrap(id));
        this.hostIPs = new InetAddress[ips.length];
        for (int i = 0; i < ips.length; i++) {
            hostIPs[i] = InetAddress.getByAddress(ips[i], InetAddress.getByName(ips[i]).getAddress());
        }
    }

    public DeviceId getHostId() {
        return hostId;
    }

    public InetAddress[] getHostIPs() {
        return hostIPs;
    }
}
