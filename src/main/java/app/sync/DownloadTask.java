package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class DownloadTask {
    final TaskGroup group;

    DownloadTask(TaskGroup group) {
        this.group = group;
    }
}
