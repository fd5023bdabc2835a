package app.sync;

/**
 * Told when the device that a sync job's folder lies on comes and goes.
 */
public interface SyncJob {
    void onDeviceAdded();

    void onDeviceRemoved();
}
