package app.sync;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Tree;

/**
 * When the navigation tree gets the focus, its rows show the entries' current states.
 */
class TreeFocusListener extends FocusAdapter {
    final NavigationPanel panel;
    private final NavigationTree tree;

    TreeFocusListener(NavigationPanel panel, Tree widget, NavigationTree tree) {
        this.panel = panel;
        this.tree = tree;
        widget.addFocusListener(this);
    }

    @Override
    public void focusGained(FocusEvent event) {
        tree.refreshItems();
    }
}
