/*
 * Waits for any event on a NasDevice that reports itself initialized, then removes itself so it
 * acts once, and notifies the discovery's listeners.
 */
package app.sync;

class DeviceInitListener implements NodeListener {

    final DeviceDiscovery discovery;

    DeviceInitListener(DeviceDiscovery discovery) {
        this.discovery = discovery;
    }

    public void onEvent(ChildEntry node, EventType event, Object object) {
        if (node instanceof NasDevice && ((NasDevice) node).isInitialized()) {
            node.removeListener(this);
            discovery.notifyListeners();
        }
    }
}
