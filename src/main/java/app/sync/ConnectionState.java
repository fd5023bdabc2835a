package app.sync;

/**
 * A device's state as the device store reports it.
 */
public enum ConnectionState {
    ONLINE, OFFLINE, SERVER_ONLY;

    public boolean isOnline() {
        return this == ONLINE;
    }
}
