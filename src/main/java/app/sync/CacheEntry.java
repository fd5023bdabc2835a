package app.sync;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

class CacheEntry implements Delayed {
    private long lastAccessTime;
    private long expireTime;
    private final long createdTime;
    private long timeToIdle;
    final Object key;

    /**
     * Sentinel: null key and expireTime 0, so its delay is always negative and it is available
     * at once.
     */
    public CacheEntry() {
       key = null;
       createdTime = 0l;
    }

    public CacheEntry(Object key, long duration) {
        this.key = key;
        if(key == null){
            DelayedCache.log.error("@jordan path is null",new Exception());
        }
        createdTime = System.currentTimeMillis();
        lastAccessTime = createdTime; // initial time
        timeToIdle = duration;
        // initial expiration delay
        expireTime = createdTime + duration;
    }

    /**
     * Orders by expireTime only. A new access time has no effect on position until refreshExpiry
     * runs.
     */
    public int compareTo(Delayed object) {
        CacheEntry other = (CacheEntry) object;
        // negative if this object is less than the other object
        return Long.signum(expireTime - other.expireTime);
    }

    public long getDelay(TimeUnit timeUnit) {
        return timeUnit.convert(expireTime - System.currentTimeMillis(),
                                TimeUnit.MILLISECONDS);
    }

    /**
     * Inclusive: accessed at 1000 ms with duration 500, it is expired from 1500 ms on.
     */
    public boolean isExpired() {
        if (lastAccessTime + this.timeToIdle <= System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    /**
     * DelayedCache calls this only after poll has removed the entry. Changing the expiry of a
     * queued entry would corrupt the queue order.
     */
    final void refreshExpiry() {
        expireTime = lastAccessTime + this.timeToIdle;
    }

    public void setLastAccessTime(long accessTime) {
        this.lastAccessTime = accessTime;
    }
}
