package app.sync;

/**
 * Asked by a task between its steps; throws when the task is to stop. check is another name.
 */
public interface CancelCheck {
    void checkCancelled() throws AuthenticationException;

    default void check() throws AuthenticationException {
        checkCancelled();
    }
}
