/*
 * Creates count separate monitors at construction; each one forwards every call to all the
 * ListingSessions the queue returns at that moment, so the byte and file progress of one task
 * reach the same listeners. worked and setTaskName first throw AuthenticationException "Aborted"
 * once the queue is done, which stops the task at its next report; the other calls forward
 * regardless. notifyProblem also records the problem on the queue before telling the listeners.
 */
package app.sync;

/**
 * Splits a task's progress into monitors (for example bytes and files) that all report to the
 * queue's listeners.
 */
public class ProgressTracker {
    private final ListingSession[] monitors;

    public ProgressTracker(int count, final TaskQueue queue) {
        monitors = new ListingSession[count];
        for (int i = 0; i < count; i++) {
            monitors[i] = new ListingSession() {
                public void worked(long work) throws AuthenticationException {
                    check();
                    // getTasks is asked on every call, so listeners added or removed while the
                    // task runs are reached from the next report on.
                    for (ListingSession task : queue.getTasks()) {
                        task.worked(work);
                    }
                }

                public void done() {
                    for (ListingSession task : queue.getTasks()) {
                        task.done();
                    }
                }

                public void addWork(long work) {
                    for (ListingSession task : queue.getTasks()) {
                        task.addWork(work);
                    }
                }

                public void setWorked(long work) {
                    for (ListingSession task : queue.getTasks()) {
                        task.setWorked(work);
                    }
                }

                public void setTaskName(String name) throws AuthenticationException {
                    check();
                    for (ListingSession task : queue.getTasks()) {
                        task.setTaskName(name);
                    }
                }

                // No check here, unlike setTaskName: sub-task names still pass after the queue is
                // done.
                public void setSubTask(String name) throws AuthenticationException {
                    for (ListingSession task : queue.getTasks()) {
                        task.setSubTask(name);
                    }
                }

                public void notifyProblem(Exception problem) {
                    queue.setProblem(problem);
                    for (ListingSession task : queue.getTasks()) {
                        task.notifyProblem(problem);
                    }
                }

                private void check() throws AuthenticationException {
                    if (queue.isDone()) {
                        throw new AuthenticationException("Aborted");
                    }
                }
            };
        }
    }

    public ListingSession getMonitor(int index) {
        // index must be below the count given to the constructor, else
        // ArrayIndexOutOfBoundsException.
        return monitors[index];
    }
}
