package app.sync;

import java.util.concurrent.RejectedExecutionException;

/**
 * A thread of its own that runs one task after a delay; shutdown drops a task not yet run, and a
 * task given after the shutdown (the work it belonged to has ended).
 */
public class WorkerThread extends TaskScheduler {

    public WorkerThread(String name) {
        super(name, 1);
    }

    public void startAfter(long delay, Runnable task) {
        try {
            schedule(delay, task);
        }
        catch (RejectedExecutionException e) {
            // shut down already
        }
    }
}
