package app.sync;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A left click on a device that is ready but not yet set up opens the screen that takes it into
 * use, as its balloon does.
 */
class NodeMouseUpHandler implements Listener {
    final NavigationPanel panel;
    private final NavigationTree tree;

    NodeMouseUpHandler(NavigationPanel panel, NavigationTree tree) {
        this.panel = panel;
        this.tree = tree;
    }

    @Override
    public void handleEvent(Event event) {
        TreeItem item = tree.getTreeWidget().getItem(new Point(event.x, event.y));
        if (event.button != 1 || item == null || !(((NavItem) item.getData()).getNode() instanceof NasDevice)) {
            return;
        }
        NasDevice device = (NasDevice) ((NavItem) item.getData()).getNode();
        if (device.isInitialized() && !device.isWelcomeDone()) {
            ServiceLocator.getNotifier().post(panel.getShell(), device);
        }
    }
}
