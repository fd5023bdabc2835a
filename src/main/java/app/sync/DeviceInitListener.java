package app.sync;

class DeviceInitListener implements NodeListener {

    final DeviceDiscovery discovery;

    DeviceInitListener(DeviceDiscovery topLevel) {
        discovery = topLevel;
    }

    /**
     * Fires once per device, since the listener removes itself as soon as the device reports
     * initialized.
     */
    public void onEvent(ChildEntry node, EventType event, Object object) {
        if (node instanceof NasDevice && ((NasDevice) node).isInitialized()) {
            node.removeListener(this);
            discovery.notifyListeners();
        }
    }
}
