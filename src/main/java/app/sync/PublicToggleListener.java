/*
 * When the public button becomes selected, switches the group dialog to the public group type and
 * refreshes it.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Responds to attempts to change the group type to Public.
 *
 */
class PublicToggleListener extends SelectionAdapter {

    final CreateGroupDialog page;

    /**
     * Constructor.
     */
    PublicToggleListener (CreateGroupDialog page) {
        super();

        this.page = page;
    }


    @Override
    public void widgetSelected (SelectionEvent event) {
        // The listener runs on every selection change; a change to the unselected state leaves the
        // mode alone.
        if (page.publicButton.getSelection()) {
            page.setMode (GroupType.PUBLIC);
            page.refresh();
        }
    }

}
