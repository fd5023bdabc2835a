package app.sync;

import java.util.ArrayList;
import java.util.List;

/** A group of tasks; a subclass adds its tasks in registerTasks. */
public abstract class TaskGroup {
    private final List<Object> tasks = new ArrayList<Object>();

    protected abstract void registerTasks();

    protected List<Object> getTasks() {
        return tasks;
    }

    /** The group's clean-up task; within a group it stands before DeviceDiscovery's CleanupTask. */
    static class CleanupTask {
        final TaskGroup group;

        CleanupTask(TaskGroup group) {
            this.group = group;
        }
    }
}
