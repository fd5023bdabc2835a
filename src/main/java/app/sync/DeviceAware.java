package app.sync;

/**
 * A node that lives on a device.
 */
public interface DeviceAware {
}
