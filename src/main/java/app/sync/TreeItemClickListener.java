/*
 * Double-click listener that toggles the NavItem under the pointer when the left button is used. A
 * click mode of 0 in the configuration turns it off, and a double click on empty space, where
 * getItem returns null, is ignored.
 */
package app.sync;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemClickListener implements Listener {
    final NavigationPanel panel;
    private final NavigationTree tree;

    TreeItemClickListener(NavigationPanel panel, NavigationTree tree) {
        this.panel = panel;
        this.tree = tree;
    }

    @Override
    public void handleEvent(org.eclipse.swt.widgets.Event event) {
        final int clickMode = ServiceLocator.get( ConfigSettings.class ).getClickMode();
        if (clickMode == 0) {
            return;
        }

        final Point point = new Point(event.x, event.y);
        final TreeItem item = tree.getTreeWidget().getItem(point);

        if (item != null) {
            final NavItem data = (NavItem) item.getData();
            if (event.button == 1) {
                data.toggle();
            }
        }
    }
}
