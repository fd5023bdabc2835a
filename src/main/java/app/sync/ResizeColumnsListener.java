/*
 * Makes the storage details page fit its columns again each time the control this listener is
 * attached to is resized.
 */
package app.sync;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeColumnsListener extends ControlAdapter {
    final StorageDetailsPage page;

    ResizeColumnsListener(StorageDetailsPage page) {
        this.page = page;
    }

    @Override
    public void controlResized(ControlEvent e) {
        page.resizeColumns();
    }
}
