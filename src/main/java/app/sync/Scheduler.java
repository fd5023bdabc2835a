package app.sync;

/**
 * The worker pool (Workers.pool), for delayed and repeated tasks.
 */
public class Scheduler {
    public static final TaskScheduler timer = Workers.pool;
    public static final TaskScheduler shared = Workers.pool;

    private Scheduler() {
    }
}
