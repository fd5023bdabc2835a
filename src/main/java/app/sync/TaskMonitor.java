package app.sync;

/**
 * The progress of a named task that the user started.
 */
public class TaskMonitor extends ProgressAdapter {
    private final String name;
    private final String description;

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
}
