package app.sync;

/**
 * A device node's status as shown to the user.
 */
public enum DeviceStatus {
    UNKNOWN, PRIVATE
}
