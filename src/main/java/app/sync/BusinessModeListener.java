/*
 * Switches the create-group dialog to business mode when the business radio button becomes
 * selected, then focuses the company combo and refreshes.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BusinessModeListener extends SelectionAdapter {
    final CreateGroupDialog dialog;

    BusinessModeListener(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // SWT also notifies a radio button that loses its selection, so only the newly selected
        // state acts.
        if (dialog.businessButton.getSelection()) {
            dialog.setMode(GroupType.BUSINESS);
            dialog.companyCombo.setFocus();
            dialog.refresh();
        }
    }
}
