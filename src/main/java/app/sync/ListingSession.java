package app.sync;

/**
 * Progress of a long task.
 */
public interface ListingSession {
    /** Throws AuthenticationException when the user cancelled the task. */
    void worked(long work) throws AuthenticationException;

    void done();

    default void addWork(long work) {
    }

    default void setWorked(long work) {
    }

    /** Throws AuthenticationException when the user cancelled the task. */
    default void setTaskName(String name) throws AuthenticationException {
    }

    default void setSubTask(String name) {
    }

    default void notifyProblem(Exception problem) {
    }
}
