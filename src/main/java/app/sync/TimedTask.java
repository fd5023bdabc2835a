package app.sync;

/** Another name for WorkerThread: schedule runs a task on it after a delay. */
public class TimedTask extends WorkerThread {

    public TimedTask(String name) {
        super(name);
    }
}
