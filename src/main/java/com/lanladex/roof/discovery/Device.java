package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

import app.sync.ServerConfig;

/**
 * A device seen by the discovery: its id (the 25-byte binary form of a DeviceId), name, url
 * (which holds {@code @} and the host id's local part in hex) and kind.
 */
public class Device {
    private final DeviceId deviceId;
    private final String name;
    private final String url;
    private final ServerConfig type;

    public Device(byte[] id, String name, String url, int serverConfig) {
        this.deviceId = new DeviceId(ByteBuffer.wrap(id));
        this.name = name;
        this.url = url;
        this.type = ServerConfig.values()[serverConfig];
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public ServerConfig getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + " (" + type + ", " + url + ")";
    }
}
