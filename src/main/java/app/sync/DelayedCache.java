package app.sync;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks keys with idle timeouts; take hands out keys whose entries went idle. Going over maxSize
 * closes and empties the cache rather than evicting.
 */
public class DelayedCache {
    static final Logger log = LoggerFactory.getLogger(DelayedCache.class);
    private DelayQueue expiryQueue = new DelayQueue();
    private ConcurrentHashMap entries;
    private volatile boolean closed = false;
    private int maxSize;
    private boolean fixedExpiry;

    /**
     *
     * @param maxSize int maximum number of entries; exceeding it closes the cache
     * @param fixedExpiry boolean : if true, putting an existing key does not update its last access time
     */
    public DelayedCache(int maxSize, boolean fixedExpiry) {
        this.entries = new ConcurrentHashMap();
        this.maxSize = maxSize;
        this.fixedExpiry = fixedExpiry;
    }

    /**
     * duration is measured starting from now on when invoking put.
     * Putting an existing key updates its last access time unless
     * the expiry is fixed.
     *
     * @param key Object
     * @param duration long expiration time in ms
     */
    public void put(Object key, long duration) {
        if (!closed) {
            CacheEntry entry = (CacheEntry) entries.get(key);
            if (entry == null) {
                entry = new CacheEntry(key, duration);
                // putIfAbsent settles a race between two puts of a new key. Only the winner's
                // entry is queued, and the loser's call changes nothing.
                if (entries.putIfAbsent(key, entry) == null) {
                    expiryQueue.add(entry);
                    // Checked after insertion, so maxSize entries are allowed. With maxSize 100,
                    // the 101st distinct key closes the cache.
                    if (entries.size() > maxSize) {
                        close();
                    }
                }
            } else if (!fixedExpiry) {
                entry.setLastAccessTime(System.currentTimeMillis());
            }
        }
    }

    /*
     * Waits up to timeout ms for an expired entry and returns its key,
     * or null if none expired. Throws once the cache is closed.
     */
    public Object take(long timeout) {
        try {
            if(closed){
                throw new CacheClosedException();
            }
            Object result = null;
            CacheEntry entry = null;
            // The sentinel has a null key and zero expiry, so it is polled at once and skipped.
            // This wakes a waiting take so the closed check below throws.
            if ( ( entry = (CacheEntry) expiryQueue.poll(timeout,
                    TimeUnit.MILLISECONDS)) != null && entry.key != null) {
                // The queue orders by expireTime, but expiry is judged by last access. A touched
                // entry is requeued at lastAccess plus duration and this call returns null.
                if(entry.isExpired()){
                    // Two-argument remove drops the mapping only if it still holds this entry.
                    entries.remove(entry.key, entry);
                    result = entry.key;
                } else {
                    entry.refreshExpiry();
                    expiryQueue.add(entry);
                }
            }
            if(closed){
                throw new CacheClosedException();
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void close() {
        // Set first so puts stop adding before the clearing.
        closed = true;
        expiryQueue.clear();
        entries.clear();
        enqueueSentinel();
    }

    /*
     * it also allows correct tearing down by enqueuing a sentinel value
     * which can be removed from the queue as soon as possible.
     */
    public void enqueueSentinel(){
       expiryQueue.add(new CacheEntry());
    }

    /**
     * Reopens after close and also discards the close sentinel.
     */
    public void clear() {
        expiryQueue.clear();
        entries.clear();
        closed = false;
    }

    public int getSize(){
        return entries.size();
    }

    public boolean isClosed() {
        return closed;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
