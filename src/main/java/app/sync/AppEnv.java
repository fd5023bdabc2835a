package app.sync;

/** The program's environment: its scheduler (the worker pool). */
public class AppEnv {
    public static final TaskScheduler scheduler = Workers.pool;
}
