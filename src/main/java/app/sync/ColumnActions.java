package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the columns a file list shows.
 */
final class ColumnActions {
    private ColumnActions() {
    }

    static void setSelectedColumns(ResourcePane pane, List selected) {
        pane.selectedColumns = new ArrayList(selected);
    }
}
