package app.sync;

/**
 * Watches removable devices.
 */
public interface DeviceMonitorContract {
    /** Tells listener when the device holding target (a path) is added or removed. */
    void addListener(Object target, SyncJob listener);

    void removeListener(SyncJob listener);
}
