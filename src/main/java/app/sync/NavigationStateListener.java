/*
 * Node-state observer that rebuilds the navigation tree on a full refresh and on any single node
 * change.
 */
package app.sync;

class NavigationStateListener implements StateObserver {
    final NavigationPanel panel;

    NavigationStateListener(NavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onRefresh() {
        panel.refreshTree();
    }

    @Override
    public void onChange(NodeSpec spec, NodeInfo info) {
        panel.refreshTree();
    }
}
