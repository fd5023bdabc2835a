package app.sync;

/**
 * The progress of a named task that the user started.
 */
public class TaskMonitor extends ProgressAdapter {
    private final String name;
    private final String description;
    private ApplicationException problem;

    public TaskMonitor(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** Keeps the problem that stopped the task, for whoever reports its end. */
    public void notifyProblem(ApplicationException problem) {
        this.problem = problem;
    }

    public ApplicationException getProblem() {
        return problem;
    }
}
