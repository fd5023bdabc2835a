package app.sync;

/**
 * Posted through AppState.post to end the application.
 */
public class ShutdownEvent {
    /** Whether the application is to be started again afterwards. */
    final boolean restart;

    public ShutdownEvent(boolean restart) {
        this.restart = restart;
    }
}
