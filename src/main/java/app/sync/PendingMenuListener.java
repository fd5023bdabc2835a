/*
 * Mouse-down listener, registered only in debug mode, that opens the tree's context menu when a
 * menu-detect event is waiting in pendingMenuEvent.
 */
package app.sync;

import org.eclipse.swt.widgets.Listener;

class PendingMenuListener implements Listener {
    final NavigationPanel panel;
    private final NavigationTree tree;

    PendingMenuListener(NavigationPanel panel, NavigationTree tree) {
        this.panel = panel;
        this.tree = tree;
    }

    @Override
    public void handleEvent(org.eclipse.swt.widgets.Event event) {
        if( panel.pendingMenuEvent != null )
        {
            panel.pendingMenuEvent = null;

            panel.showContextMenu( tree );
        }
    }
};
