package app.sync;

/**
 * The worker pool (Workers.pool), for the services' timed tasks.
 */
public class Services {
    public static final TaskScheduler timer = Workers.pool;

    private Services() {
    }
}
