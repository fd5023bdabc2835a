package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills a context menu with the window's actions for the item it was opened on: each action is
 * enabled by its own rule on that selection, and runs on it when chosen.
 */
public class ContextMenuAction {
    final NavigationPanel panel;
    private final ContextMenuModel model;
    private final Object data;

    public ContextMenuAction(NavigationPanel panel, ContextMenuModel model, Object data) {
        this.panel = panel;
        this.model = model;
        this.data = data;
    }

    /** Replaces menu's items with one item per action in actions. */
    public void fill(Menu menu, ActionContainer actions) {
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        final Selection selection = model.getSelection();
        for (final BaseAction action : actions.getActions()) {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(action.getLabel());
            item.setEnabled(action.isEnabled(selection));
            item.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    action.execute(selection, 0);
                }
            });
        }
    }
}
