package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class UploadTask {
    final TaskGroup group;

    UploadTask(TaskGroup group) {
        this.group = group;
    }
}
