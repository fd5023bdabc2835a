package app.sync;

/** A task of the core task group (CoreTaskGroup). */
class VerifyTask {
    final TaskGroup group;

    VerifyTask(TaskGroup group) {
        this.group = group;
    }
}
