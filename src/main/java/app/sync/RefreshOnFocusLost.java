/*
 * Refreshes the dialog when the starter-code field loses focus, so validation runs on the final
 * value.
 */
package app.sync;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class RefreshOnFocusLost extends FocusAdapter {
    final CreateGroupDialog dialog;

    RefreshOnFocusLost(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusLost(final FocusEvent e) {
        dialog.refresh();
    }
}
