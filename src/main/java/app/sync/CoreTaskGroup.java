/*
 * Registers the core file sync tasks in the task list in a fixed order, each built with this group
 * as its owner. The context given to the constructor is kept for those tasks to reach through the
 * group.
 */
package app.sync;

/**
 * The core file sync tasks.
 */
public class CoreTaskGroup extends TaskGroup {
    protected final TaskContext context;

    public CoreTaskGroup(TaskContext context) {
        this.context = context;
    }
    
    @Override
    protected void registerTasks() {
        getTasks().add(new CleanupTask(this));
        getTasks().add(new FileWatchTask(this));
        getTasks().add(new SyncTask(this));
        getTasks().add(new UploadTask(this));
        getTasks().add(new DownloadTask(this));
        getTasks().add(new ScheduleTask(this));
        getTasks().add(new RetryTask(this));
        getTasks().add(new VerifyTask(this));
        getTasks().add(new ArchiveTask(this));
        getTasks().add(new IndexTask(this));
    }
}
