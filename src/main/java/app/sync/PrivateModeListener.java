/*
 * Switches the dialog to private mode and refreshes it, but only when the private radio becomes
 * selected, because SWT also notifies the deselected radio.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrivateModeListener extends SelectionAdapter {
    final CreateGroupDialog dialog;

    PrivateModeListener(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        if (dialog.privateButton.getSelection()) {
            dialog.setMode(GroupType.PRIVATE);
            dialog.refresh();
        }
    }
}
