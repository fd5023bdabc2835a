package app.sync;

/**
 * The program's environment: its scheduler for background work.
 */
public class AppEnv {
    public static final TaskScheduler scheduler = Workers.pool;

    private AppEnv() {
    }
}
