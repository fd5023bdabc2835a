package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class IndexTask {
    final TaskGroup group;

    IndexTask(TaskGroup group) {
        this.group = group;
    }
}
