package app.sync;

/**
 * The user's news items and the observers of the friends list.
 */
public class ItemModel {
    private final ListenerList<FriendsObserver> listeners = new ListenerList<FriendsObserver>();

    public void addListener(FriendsObserver observer) {
        listeners.add(observer);
    }

    public int getItemCount() {
        return 0;
    }
}
