package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class FileWatchTask {
    final TaskGroup group;

    FileWatchTask(TaskGroup group) {
        this.group = group;
    }
}
