package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class RetryTask {
    final TaskGroup group;

    RetryTask(TaskGroup group) {
        this.group = group;
    }
}
