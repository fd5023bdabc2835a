/*
 * Debug-mode resize listener that sets the single tree column to the client-area width plus the
 * vertical scroll bar's width, e.g. 180 + 15 = 195 pixels.
 */
package app.sync;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class TreeColumnResizeListener extends ControlAdapter {
    final NavigationPanel panel;
    private final NavigationTree tree;

    TreeColumnResizeListener(NavigationPanel panel, NavigationTree tree) {
        this.panel = panel;
        this.tree = tree;
    }

    @Override
    public void controlResized(ControlEvent event) {
        final int clientAreaWidth = tree.getTreeWidget().getClientArea().width;
        final int scrollBarWidth = tree.getTreeWidget().getVerticalBar().getSize().x;
        tree.getTreeWidget().getColumn(0).setWidth(clientAreaWidth + scrollBarWidth);
    }
}
