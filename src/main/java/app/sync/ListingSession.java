package app.sync;

/**
 * Progress of a long task.
 */
public interface ListingSession {
    /** Throws AuthenticationException when the user cancelled the task. */
    void worked(long work) throws AuthenticationException;

    void done();

    /** Names the part of the task that runs now. */
    default void setSubTask(String name) throws AuthenticationException {
    }
}
