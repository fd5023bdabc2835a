/*
 * Checkbox handler that rebuilds the purchase table, which reads the checkbox state, then refits
 * the column widths to the new rows.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpiredToggleListener extends SelectionAdapter {

    final StoragePane pane;

    ExpiredToggleListener(StoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.pane.refreshTable();
        this.pane.resizeColumns();
    }
}
