package app.sync;

/** The state of a background task a view follows: not started, running, done. */
public enum TaskState {
    NONE, RUNNING, DONE
}
