package app.sync;

/** What a task group's tasks run in (CoreTaskGroup). */
public interface TaskContext {
}
