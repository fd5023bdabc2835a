package app.sync;

/**
 * The local upload cache has no room for a file; the upload is tried again later.
 */
public class CacheFullException extends StorageException {
    public CacheFullException(String message) {
        super(message);
    }
}
