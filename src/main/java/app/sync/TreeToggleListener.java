package app.sync;

import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Repaints the navigation tree when a row opens or closes, since its painted headers and badges
 * are laid out over the whole tree.
 */
class TreeToggleListener implements TreeListener {

    @Override
    public void treeExpanded(TreeEvent event) {
        ((TreeItem) event.item).getParent().redraw();
    }

    @Override
    public void treeCollapsed(TreeEvent event) {
        ((TreeItem) event.item).getParent().redraw();
    }
}
