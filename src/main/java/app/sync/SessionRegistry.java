package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * What the account server knows of the user: friends, groups and cloud boxes, and the observers
 * of the session's events. Before login all lists are empty.
 */
public class SessionRegistry {
    private final ListenerList<SessionObserver> listeners = new ListenerList<SessionObserver>();
    private final List friends = new ArrayList();
    private final List groups = new ArrayList();
    private final List cloudBoxes = new ArrayList();

    public ListenerList<SessionObserver> getListeners() {
        return listeners;
    }

    public List getFriends() {
        return friends;
    }

    public List getGroups() {
        return groups;
    }

    public List getCloudBoxes() {
        return cloudBoxes;
    }
}
