package app.sync;

/**
 * A node that lives on a device. A node that does not hold the device's connection itself
 * reports none, is not authenticated and has an unknown status.
 */
public interface DeviceAware {

    default boolean isAuthenticated() {
        return false;
    }

    default DeviceConnection getConnection() {
        return null;
    }

    default DeviceStatus getStatus() {
        return DeviceStatus.UNKNOWN;
    }
}
