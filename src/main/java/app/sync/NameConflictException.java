package app.sync;

/**
 * A file of that name already exists where a file is to be written.
 */
public class NameConflictException extends DeviceAccessException {
    public NameConflictException(String message) {
        super(null, message, 16);
    }
}
