/*
 * Runnable that first updates the discovery's device status and then schedules its next refresh.
 */
package app.sync;

class CleanupTask implements Runnable {
    final DeviceDiscovery target;

    CleanupTask(DeviceDiscovery target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.updateDeviceStatus();
        target.scheduleRefresh();
    }
}
