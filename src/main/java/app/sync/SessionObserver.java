package app.sync;

/**
 * Told of the user session's events (login, logout, changes).
 */
public interface SessionObserver {
    void onSessionEvent(EventSource source, EventType eventType, Object arg);
}
