package app.sync;

/**
 * Told of the events of the sources it is registered with.
 */
public interface EventObserver {

    void onEvent(EventSource source, EventType eventType, Object arg);
}
