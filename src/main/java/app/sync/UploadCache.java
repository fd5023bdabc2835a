package app.sync;

/**
 * The local upload cache. Uploads here go straight to the device, so the cache holds nothing:
 * it never fills and flushing has nothing to write.
 */
public class UploadCache {
    /** Makes room for the given number of entries; throws CacheFullException when there is none. */
    public void reserve(int entries) throws CacheFullException {
    }

    public void flush() {
    }

    /** Why the cache is full, or null. */
    public String getErrorMessage() {
        return null;
    }
}
