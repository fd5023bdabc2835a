package app.sync;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a node: status listeners (also added as plain listeners) and change listeners
 * (also called watchers). An event goes to both.
 */
public class ListenerSet {
    private final CopyOnWriteArrayList<NodeListener> status = new CopyOnWriteArrayList<NodeListener>();
    private final CopyOnWriteArrayList<NodeListener> changes = new CopyOnWriteArrayList<NodeListener>();

    public void addStatusListener(NodeListener listener) {
        status.addIfAbsent(listener);
    }

    public void removeStatusListener(NodeListener listener) {
        status.remove(listener);
    }

    public void add(NodeListener listener) {
        addStatusListener(listener);
    }

    public void remove(NodeListener listener) {
        removeStatusListener(listener);
    }

    public void addChangeListener(NodeListener listener) {
        changes.addIfAbsent(listener);
    }

    public void removeChangeListener(NodeListener listener) {
        changes.remove(listener);
    }

    public void addUpdateListener(NodeListener listener) {
        addChangeListener(listener);
    }

    public void addWatcher(NodeListener listener) {
        addChangeListener(listener);
    }

    public void removeWatcher(NodeListener listener) {
        removeChangeListener(listener);
    }

    public void fireEvent(ChildEntry source, EventType type, Object arg) {
        for (NodeListener listener : status) {
            listener.onEvent(source, type, arg);
        }
        for (NodeListener listener : changes) {
            listener.onEvent(source, type, arg);
        }
    }

    public void fire(ChildEntry source, EventType type, Object arg) {
        fireEvent(source, type, arg);
    }
}
