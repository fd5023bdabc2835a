package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress listeners of a task: each report reaches all of them, and the first problem is
 * kept.
 */
public class TaskQueue {
    private final List<ListingSession> tasks = new ArrayList<ListingSession>();
    private volatile Throwable problem;
    private volatile boolean done;

    public synchronized void add(ListingSession task) {
        tasks.add(task);
    }

    synchronized List<ListingSession> getTasks() {
        return new ArrayList<ListingSession>(tasks);
    }

    /** Ends the task: the next report that the task makes throws AuthenticationException. */
    public void done() {
        done = true;
    }

    boolean isDone() {
        return done;
    }

    void setProblem(Throwable problem) {
        if (this.problem == null) {
            this.problem = problem;
        }
    }

    public Throwable getProblem() {
        return problem;
    }
}
