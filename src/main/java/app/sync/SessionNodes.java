package app.sync;

/**
 * The nodes of the core session and the observers of their changes.
 */
public class SessionNodes {
    private final ListenerList<StateObserver> listeners = new ListenerList<StateObserver>();
    private final NodeIndex index = new NodeIndex();

    public void addListener(StateObserver observer) {
        listeners.add(observer);
    }

    /** The number of nodes with news for the user. */
    public int getCount() {
        return 0;
    }

    public NodeIndex getIndex() {
        return index;
    }
}
