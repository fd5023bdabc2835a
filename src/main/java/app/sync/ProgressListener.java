package app.sync;

import java.util.concurrent.ExecutionException;

/**
 * Receives the progress of a task; start, advance, setTotal and wrap are other names for reset,
 * addProgress, addTotal and fail.
 */
public interface ProgressListener {
    void addProgress(long n);

    void addTotal(long n);

    void reset();

    /** Marks the task failed; returns the exception the task throws. */
    ExecutionException fail(Throwable cause);

    default void start() {
        reset();
    }

    default void advance(int n) {
        addProgress(n);
    }

    /** Sets the total of a task just started (reset leaves it 0). */
    default void setTotal(int total) {
        addTotal(total);
    }

    default ExecutionException wrap(Throwable cause) {
        return fail(cause);
    }
}
