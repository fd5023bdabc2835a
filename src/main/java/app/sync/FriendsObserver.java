package app.sync;

import java.util.ArrayList;

/**
 * Told when the user's friends list changes.
 */
public interface FriendsObserver {
    void onEmpty();

    void onListChanged(ArrayList friends);

    void onItemsChanged(FriendEntry... friends);
}
