package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class ScheduleTask {
    final TaskGroup group;

    ScheduleTask(TaskGroup group) {
        this.group = group;
    }
}
