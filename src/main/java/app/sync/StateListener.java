package app.sync;

/**
 * Told when the program starts or stops (AppRuntime).
 */
public interface StateListener {
    void onEvent(StateEvent event);
}
