package app.sync;

/**
 * The session of the logged-in user.
 */
public class UserSession {
    private final ListenerList<SessionObserver> listeners = new ListenerList<SessionObserver>();
    private final NodeSpec userId;

    public UserSession(NodeSpec userId) {
        this.userId = userId;
    }

    public ListenerList<SessionObserver> getListeners() {
        return listeners;
    }

    public NodeSpec getUserId() {
        return userId;
    }
}
