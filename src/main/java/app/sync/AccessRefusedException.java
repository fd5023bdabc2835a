package app.sync;

/**
 * The device refused access to an item.
 */
public class AccessRefusedException extends StorageException {
    public AccessRefusedException(String message) {
        super(message);
    }
}
