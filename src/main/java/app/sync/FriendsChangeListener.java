/*
 * Item-model observer that rebuilds the navigation tree whenever the list or any of its entries
 * changes; an empty notification does nothing.
 */
package app.sync;

import java.util.ArrayList;

class FriendsChangeListener implements FriendsObserver {
    final NavigationPanel panel;

    FriendsChangeListener(NavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onListChanged(ArrayList friends) {
        panel.refreshTree();
    }

    @Override
    public void onItemsChanged(FriendEntry... friendEntries) {
        panel.refreshTree();
    }
}
