package app.sync;

/**
 * The program's worker pool, for work off the UI thread.
 */
public class Workers {
    public static final TaskScheduler pool = new TaskScheduler("Worker", 8);
    public static final TaskScheduler backgroundExecutor = pool;

    private Workers() {
    }
}
