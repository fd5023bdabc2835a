/*
 * Opens the purchase URL through ActionService on the event's display; any link in the business
 * description triggers it, because the event's link text is not read.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenLinkListener extends SelectionAdapter {
    final CreateGroupDialog dialog;

    OpenLinkListener(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        final ActionService actionService = ServiceLocator.getService(ActionService.class);
        actionService.openLink(e.display, AppDefaults.getBuyUrl());
    }
}
