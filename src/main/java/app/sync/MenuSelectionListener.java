/*
 * Menu item handler that adds or removes one column key from the shared selected-columns list,
 * according to the item's checked state. It stores the list on the pane through ColumnActions,
 * then rebuilds and lays out the pane's columns, reselecting the current index.
 */
package app.sync;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

class MenuSelectionListener implements Listener {

    final ColumnMenu owner;
    private final MenuItem menuItem;
    private final List selected;
    private final RowKey key;

    MenuSelectionListener(ColumnMenu owner, MenuItem menuItem, List selected, RowKey key) {
        this.owner = owner;
        this.menuItem = menuItem;
        this.selected = selected;
        this.key = key;
    }

    public void handleEvent(Event event) {
        if (this.menuItem.getSelection()) {
            this.selected.add(this.key);
            ColumnActions.setSelectedColumns(this.owner.pane, this.selected);
            this.owner.pane.rebuildColumns();
            this.owner.pane.selectIndex(this.owner.pane.getCurrentIndex());
            this.owner.pane.layoutColumns();
            // Only the add path clears all table items; removal skips this step.
            this.owner.pane.table.clearAll();
        }
        else {
            this.selected.remove(this.key);
            ColumnActions.setSelectedColumns(this.owner.pane, this.selected);
            this.owner.pane.rebuildColumns();
            this.owner.pane.selectIndex(this.owner.pane.getCurrentIndex());
            this.owner.pane.layoutColumns();
        }
    }
}
