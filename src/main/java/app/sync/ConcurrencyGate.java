package app.sync;

/**
 * ConcurrencyGate; counts active holders. A caller that does not pass nowait waits until no one
 * holds the gate before it enters.
 */
public class ConcurrencyGate {
    private int activeCount;

    public ConcurrencyGate() {
    }

    /**
     * Enters the gate.
     *
     * @param nowait if true, won't wait. Otherwise, this method blocks until no one holds the gate.
     */
    public synchronized void acquire(boolean nowait) {
        if (!nowait) {
            try {
                // The loop re-checks the count after every wake-up.
                while (activeCount > 0) {
                    wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait and the caller still enters the gate. It must still
                // call release.
                Thread.currentThread().interrupt();
            }
        }
        ++activeCount;
    }

    /**
     * The complementary method to {@link #acquire}.
     */
    public synchronized void release() {
        --activeCount;
        assert activeCount >= 0;
        if (activeCount == 0) {
            // Waiters are woken only when the count reaches zero.
            notifyAll();
        }
    }
}
