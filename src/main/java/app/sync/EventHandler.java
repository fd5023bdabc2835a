package app.sync;

/**
 * Told of the events of the event bus it is registered with.
 */
public interface EventHandler {

    void handleEvent(AppEvent event, Object source, Object... args);
}
