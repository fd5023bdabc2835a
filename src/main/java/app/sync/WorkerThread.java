package app.sync;

/** A thread of its own that runs one task after a delay; shutdown drops a task not yet run. */
public class WorkerThread extends TaskScheduler {

    public WorkerThread(String name) {
        super(name, 1);
    }

    public void startAfter(long delay, Runnable task) {
        schedule(delay, task);
    }
}
