/*
 * Builds the popup menu of the file list header from the pane's column definitions, with one check
 * item per column, ticked when selected. The items are ordered by RowOrderComparator against a
 * snapshot of the selected columns. Each item's MenuSelectionListener gets that same snapshot
 * list.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The menu of the file list's header: a check item per column, the shown ones first.
 */
class ColumnMenu {
    final ResourcePane pane;

    ColumnMenu(ResourcePane pane) {
        this.pane = pane;
    }

    Menu createMenu() {
        Menu menu = new Menu(pane.getShell(), SWT.POP_UP);
        // This is a copy, so replacing the pane's list later leaves this menu's snapshot as it
        // was.
        List selected = new ArrayList(pane.selectedColumns);
        List keys = new ArrayList(pane.columnDefs.keySet());
        Collections.sort(keys, new RowOrderComparator(this, selected));
        for (Object key : keys) {
            MenuItem item = new MenuItem(menu, SWT.CHECK);
            item.setText(((ColumnDef) pane.columnDefs.get(key)).getDisplayName());
            item.setSelection(selected.contains(key));
            item.addListener(SWT.Selection, new MenuSelectionListener(this, item, selected, (RowKey) key));
        }
        return menu;
    }
}
