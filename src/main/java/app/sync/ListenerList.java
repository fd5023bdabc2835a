package app.sync;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners in the order added; safe to change while it is being walked.
 */
public class ListenerList<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

    public void add(T listener) {
        listeners.add(listener);
    }

    public void addListener(T listener) {
        add(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    /** Hands every listener to notifier. */
    public void fire(DiscoveryListener<? super T> notifier) {
        for (T listener : listeners) {
            notifier.notifyDiscovery(listener);
        }
    }

    public Iterator<T> iterator() {
        return listeners.iterator();
    }
}
