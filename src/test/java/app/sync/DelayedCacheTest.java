/*
 * Checks that DelayedCache.take returns a key only once its delay has passed and then drops it,
 * and that a put past the size limit closes the cache.
 */
package app.sync;

import static org.junit.Assert.*;

import org.junit.Test;

public class DelayedCacheTest {

    @Test
    public void idleKeyExpiresAfterItsDelay() {
        DelayedCache cache = new DelayedCache(10, false);
        long start = System.currentTimeMillis();
        cache.put("a", 100);
        assertEquals("a", cache.take(2000));
        assertTrue(System.currentTimeMillis() - start >= 100);
        assertEquals(0, cache.getSize());
    }

    @Test(expected = CacheClosedException.class)
    public void goingOverMaxSizeClosesTheCache() {
        DelayedCache cache = new DelayedCache(1, false);
        cache.put("a", 1000);
        cache.put("b", 1000);
        cache.take(10);
    }
}
