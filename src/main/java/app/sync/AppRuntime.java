/*
 * Holds one process-wide running flag and sends a StateEvent to each registered listener whenever
 * the flag is set.
 */
package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the program runs: from ClientApplication.start to its stop. Listeners hear each change.
 */
public class AppRuntime {
    private static final AppRuntime INSTANCE = new AppRuntime();
    private final List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
    private volatile boolean running;

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return running;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners hear every call, even one that repeats the value. They run on the caller's thread,
     * and the copy-on-write list lets listeners be added during notification.
     */
    void setRunning(boolean running) {
        this.running = running;
        for (StateListener listener : listeners) {
            listener.onEvent(new StateEvent(running));
        }
    }
}
