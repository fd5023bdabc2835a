/*
 * Push-button handler that opens a StorageDetailsPage on the pane's shell.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailsSelectionListener extends SelectionAdapter {

    final StoragePane pane;
    private final GroupModel model;

    DetailsSelectionListener(StoragePane pane, GroupModel model) {
        this.pane = pane;
        this.model = model;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The storage model is fetched on each click, so the page shows whatever the group model
        // holds at that moment.
        StorageModel storageModel = this.model.getStorageModel();
        StorageDetailsPage page = new StorageDetailsPage(this.pane.getShell(), storageModel);
        page.open();
    }
}
