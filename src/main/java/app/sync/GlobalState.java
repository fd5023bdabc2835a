package app.sync;

/**
 * Start state set by the application classes before the services exist.
 */
public class GlobalState {
    /** Set by RestoreApp at launch. */
    public static boolean ready;
}
