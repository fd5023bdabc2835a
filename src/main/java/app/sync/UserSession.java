/*
 * Holds one session's user node, its account and its own observer list. UserContext.login builds a
 * new one from the node and account it is given, so each login replaces the fields together.
 */
package app.sync;

/**
 * The session of the logged-in user.
 */
public class UserSession {
    private final ListenerList<SessionObserver> listeners = new ListenerList<SessionObserver>();
    private final NodeSpec userId;
    private final UserAccount account;

    public UserSession(NodeSpec userId, UserAccount account) {
        this.userId = userId;
        this.account = account;
    }

    public UserAccount getAccount() {
        return account;
    }

    public ListenerList<SessionObserver> getListeners() {
        return listeners;
    }

    public NodeSpec getUserId() {
        return userId;
    }
}
