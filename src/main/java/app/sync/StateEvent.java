package app.sync;

/**
 * The program started or stopped.
 */
public class StateEvent {
    private final boolean running;

    public StateEvent(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
