package app.sync;

/**
 * Task that triggers a refresh on the owning device discovery.
 */
class DiscoveryRefresher implements Runnable {

    final DeviceDiscovery discovery;

    DiscoveryRefresher(DeviceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void run() {
        // Only local devices are refreshed by this task.
        discovery.refreshLocalDevices();
    }
}
