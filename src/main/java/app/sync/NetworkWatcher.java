package app.sync;

/**
 * Looks for devices again when this machine's network changes.
 */
public class NetworkWatcher implements Runnable {
    private final DeviceDiscovery discovery;

    public NetworkWatcher(DeviceDiscovery discovery) {
        this.discovery = discovery;
    }

    public void run() {
        discovery.scheduleLoginRefresh();
    }
}
