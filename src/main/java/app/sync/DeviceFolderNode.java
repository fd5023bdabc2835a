package app.sync;

/**
 * A node whose files can be fetched from a device.
 */
public interface DeviceFolderNode extends FileNode {
    DeviceFiles getDeviceFiles() throws DeviceAccessException;
}
