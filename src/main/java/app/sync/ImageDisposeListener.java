/*
 * Dispose handler that frees the image set on one table item when the watched widget is disposed.
 * Items with no image are skipped.
 */
package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TableItem;

class ImageDisposeListener implements DisposeListener {

    final ResourceView view;
    private final TableItem tableItem;

    ImageDisposeListener(ResourceView view, TableItem tableItem) {
        this.view = view;
        this.tableItem = tableItem;
    }

    public void widgetDisposed(DisposeEvent e) {
        if (this.tableItem.getImage() != null) {
            this.tableItem.getImage().dispose();
        }
    }
}
