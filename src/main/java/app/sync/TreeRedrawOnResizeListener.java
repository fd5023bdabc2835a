/*
 * Redraws the whole tree on every resize, so the gradients and right-aligned badges, which depend
 * on tree and sidebar width, are painted again at the new size.
 */
package app.sync;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class TreeRedrawOnResizeListener extends ControlAdapter {
    final NavigationPanel panel;
    private final NavigationTree tree;

    TreeRedrawOnResizeListener(NavigationPanel panel, NavigationTree tree) {
        this.panel = panel;
        this.tree = tree;
    }

    @Override
    public void controlResized(ControlEvent event) {
        tree.getTreeWidget().redraw();
    }
}
