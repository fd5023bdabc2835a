package app.sync;

/**
 * Notifies a single discovery listener and logs the notification.
 */
class DiscoveryNotifier implements DiscoveryListener<DiscoveryEvent> {

    /**
     * Held only as the owning discovery; notification itself goes through the event.
     */
    final DeviceDiscovery discovery;

    DiscoveryNotifier(DeviceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void notifyDiscovery(DiscoveryEvent event) {
        // Logs before handling, so the event appears in the log even if handling throws.
        DeviceDiscovery.log.debug("notifying discovery listener: " + event);
        event.handle();
    }
}
