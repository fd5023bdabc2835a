package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class SyncTask {
    final TaskGroup group;

    SyncTask(TaskGroup group) {
        this.group = group;
    }
}
