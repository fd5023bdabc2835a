package app.sync;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A right click selects the row under the mouse, so the context menu is for that row.
 */
class NodeMouseUpListener implements Listener {
    final NavigationPanel panel;
    private final NavigationTree tree;

    NodeMouseUpListener(NavigationPanel panel, NavigationTree tree) {
        this.panel = panel;
        this.tree = tree;
    }

    @Override
    public void handleEvent(Event event) {
        TreeItem item = tree.getTreeWidget().getItem(new Point(event.x, event.y));
        if (event.button == 3 && item != null) {
            tree.getTreeWidget().setSelection(item);
        }
    }
}
