package app.sync;

/**
 * Time for measuring durations.
 */
public interface Clock {

    /** Milliseconds from an arbitrary origin; only differences are meaningful. */
    static long milliTime() {
        return System.nanoTime() / 1000000L;
    }
}
