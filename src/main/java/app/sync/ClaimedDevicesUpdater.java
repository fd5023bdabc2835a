/*
 * Builds a new device map under the discovery's lock, then assigns it to deviceMap in one step.
 * Devices are reused by local id, or created for newly claimed configs. Unclaimed entries from the
 * old map survive only if they are local. Status update and listener notification run after the
 * lock is released. A DeviceAccessException from any step before the assignment leaves the old map
 * in place.
 */
package app.sync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rebuilds the device map from the list of claimed devices, keeping local
 * devices that are no longer claimed.
 */
class ClaimedDevicesUpdater implements Runnable {

    final DeviceDiscovery discovery;

    ClaimedDevicesUpdater(DeviceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void run() {
        try {
            DeviceDiscovery.log.debug("updating claimed devices");
            List devices = discovery.getDevicesElement().getDevices();
            synchronized (discovery) {
                Map newMap = new HashMap();
                for (Iterator iter = devices.iterator(); iter.hasNext(); ) {
                    DeviceConfig config = (DeviceConfig) iter.next();
                    LocalId id = config.getDeviceId().getLocalId();
                    NasDevice device = (NasDevice) discovery.deviceMap.get(id);
                    // A newly seen device is created as claimed and gets the discovery's listener
                    // attached.
                    if (device == null) {
                        device = new NasDevice(config, discovery, discovery.executor);
                        device.setClaimed(true);
                        discovery.attachListener(device);
                    } else if (!device.isConnected()) {
                        device.setDeviceConfig(config, true);
                        device.setClaimed(true);
                        device.authenticateStored();
                    }
                    newMap.put(id, device);
                }
                for (Iterator iter = ((Set) discovery.deviceMap.keySet()).iterator(); iter.hasNext(); ) {
                    LocalId id = (LocalId) iter.next();
                    if (!newMap.containsKey(id)) {
                        NasDevice device = (NasDevice) discovery.deviceMap.get(id);
                        if (device.isLocal()) {
                            newMap.put(id, device);
                            // An unclaimed local device is kept. It is marked unclaimed only if it
                            // is connected and is not the local device's own id.
                            if (device.isConnected() && !id.equals(DeviceDiscovery.LOCAL_DEVICE_ID.getLocalId())) {
                                device.setClaimed(false);
                            }
                        }
                    }
                }
                discovery.deviceMap = newMap;
            }
            discovery.updateDeviceStatus();
            discovery.notifyListeners();
        } catch (DeviceAccessException e) {
            // ignored
        }
    }
}
