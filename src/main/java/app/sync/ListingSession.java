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

    default void notifyProblem(Exception problem) {
    }

    /** Names the part of the task that runs now. */
    default void setSubTask(String name) throws AuthenticationException {
    }
}
