package app.sync;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells its observers of a source's events. An observer added twice is told once.
 */
public class Notifier {
    private final CopyOnWriteArraySet<EventObserver> observers = new CopyOnWriteArraySet<EventObserver>();

    public void add(EventObserver observer) {
        observers.add(observer);
    }

    public void fire(EventSource source, EventType type, Object arg) {
        for (EventObserver observer : observers) {
            observer.onEvent(source, type, arg);
        }
    }
}
