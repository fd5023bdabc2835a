package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class ArchiveTask {
    final TaskGroup group;

    ArchiveTask(TaskGroup group) {
        this.group = group;
    }
}
