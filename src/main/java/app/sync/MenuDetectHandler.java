package app.sync;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;

/**
 * Keeps the menu-detect event of the navigation tree; outside debug mode it shows the context
 * menu at once, in debug mode the next mouse-down does (PendingMenuListener).
 */
class MenuDetectHandler implements MenuDetectListener {
    final NavigationPanel panel;
    private final NavigationTree tree;

    MenuDetectHandler(NavigationPanel panel, NavigationTree tree) {
        this.panel = panel;
        this.tree = tree;
    }

    @Override
    public void menuDetected(MenuDetectEvent event) {
        // The panel fills and shows the menu itself.
        event.doit = false;
        panel.pendingMenuEvent = event;
        if (!NavigationPanel.debugMode) {
            panel.pendingMenuEvent = null;
            panel.showContextMenu(tree);
        }
    }
}
