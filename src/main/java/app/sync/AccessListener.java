/*
 * Maps selections on the group window's access controls to calls on the view's
 * GroupAccessControlFacade and then redraws the access tab. One listener serves several controls,
 * told apart by the event's widget.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/** The access tab of the group window: hands each change to the facade; Save saves them. */
class AccessListener extends SelectionAdapter {
    private final GroupView view;
    private final Button change;

    AccessListener(GroupView view, Button change) {
        this.view = view;
        this.change = change;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        GroupAccessControlFacade access = view.access;
        if (e.widget == view.roleCombo) {
            access.setSelectedRoleIndex(view.roleCombo.getSelectionIndex());
        } else if (e.widget == view.limitedButton) {
            access.setLimited(view.limitedButton.getSelection());
        } else if (e.widget == view.optionButton) {
            access.setSpecialOption(view.optionButton.getSelection());
        } else if (e.widget == view.passwordButton) {
            // Checking the box starts a password and unchecking it clears it, so the change button
            // below does something only while a password exists.
            if (view.passwordButton.getSelection()) {
                access.initPassword();
            } else {
                access.clearPassword();
            }
        } else if (e.widget == change && access.hasPassword()) {
            MessagePage page = access.createPasswordDialog();
            GroupPasswordDialog dialog = new GroupPasswordDialog(view.shell, page);
            dialog.open();
            // Waits for the dialog to close before the page's settings are read and handed to the
            // facade.
            dialog.waitForClose();
            access.setPassword(page.getSettings());
        } else if (e.widget == view.saveButton) {
            try {
                // A failed save is shown to the user rather than thrown, so the refresh below
                // still runs.
                access.save();
            } catch (ApplicationException ex) {
                ServiceLocator.getDialogs().showError(ex);
            }
        }
        // Runs after every branch, also when no widget matched, so the tab follows the facade's
        // current state.
        view.refreshAccess();
    }
}
