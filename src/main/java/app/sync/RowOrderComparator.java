/*
 * Orders column keys for the column menu. Keys in the selected list come first, in list order, and
 * the rest follow, sorted by their column display names.
 */
package app.sync;

import java.util.Comparator;
import java.util.List;

class RowOrderComparator implements Comparator {

    final ColumnMenu dialog;
    private final List selectedOrder;

    RowOrderComparator(ColumnMenu dialog, List selectedOrder) {
        this.dialog = dialog;
        this.selectedOrder = selectedOrder;
    }

    public int compareRows(RowKey a, RowKey b) {
        int idxA = this.selectedOrder.indexOf(a);
        int idxB = this.selectedOrder.indexOf(b);
        if (idxA == -1 && idxB == -1) {
            return this.dialog.pane.columnDefs.get(a).getDisplayName().compareTo(this.dialog.pane.columnDefs.get(b).getDisplayName());
        }
        else if (idxA == -1) {
            return 1;
        }
        else if (idxB == -1) {
            return -1;
        }
        else {
            // Example: with selected order [B, A], B comes before A because 0 - 1 = -1, and any
            // unselected key sorts after both.
            return idxA - idxB;
        }
    }

    public int compare(Object a, Object b) {
        return compareRows((RowKey)a, (RowKey)b);
    }
}
