/*
 * Control listener that refits the purchase table's column widths each time the table is resized.
 */
package app.sync;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {

    final StoragePane pane;

    ResizeListener(StoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void controlResized(ControlEvent e) {
        this.pane.resizeColumns();
    }
}
