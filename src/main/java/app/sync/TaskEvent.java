package app.sync;

/**
 * An event of a running task (DialogHandler.onEvent); no member is read yet.
 */
public class TaskEvent {
}
