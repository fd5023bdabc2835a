package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** A click on a row of the storage details copies that group's link. */
class CopyOnClickListener extends MouseAdapter {
    final StorageDetailsPage page;

    CopyOnClickListener(StorageDetailsPage page) {
        this.page = page;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        int index = page.table.getSelectionIndex();
        if (index >= 0) {
            page.copyItem(index);
        }
    }
}
