/*
 * Reads the current wall-clock time, in milliseconds since the epoch.
 */
package app.sync;

/**
 * Wall-clock time.
 */
public final class Times {
    private Times() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
