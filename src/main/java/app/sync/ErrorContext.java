package app.sync;

/**
 * Where an error arose: the thread that saw it.
 */
public class ErrorContext {
    private final String thread = Thread.currentThread().getName();

    @Override
    public String toString() {
        return "thread " + thread;
    }
}
