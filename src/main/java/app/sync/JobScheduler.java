package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * Waits on behalf of a worker thread.
 */
public class JobScheduler {
    private static final long POLL = 100;

    /**
     * Waits up to delay ms, returning as soon as condition holds; TimeoutException when the delay
     * ran out first. An interrupt ends the wait and stays set on the thread.
     */
    public static void schedule(Thread thread, long delay, WaitCondition condition) throws TimeoutException {
        long end = System.currentTimeMillis() + delay;
        for (long left = delay; left > 0; left = end - System.currentTimeMillis()) {
            if (condition.evaluate()) {
                return;
            }
            // Waits on the thread's monitor, which its caller may hold, so a queued job gets in.
            try {
                synchronized (thread) {
                    thread.wait(Math.min(left, POLL));
                }
            } catch (InterruptedException e) {
                thread.interrupt();
                return;
            }
        }
        throw new TimeoutException();
    }
}
