package app.sync;

/**
 * The device store could not report the devices' status.
 */
public class DeviceStatusException extends RuntimeException {

    public DeviceStatusException(String message) {
        super(message);
    }
}
