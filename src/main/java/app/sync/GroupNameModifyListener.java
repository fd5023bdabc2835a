/*
 * Copies the group-name text into the facade on every edit and refreshes the dialog, so the link
 * text and validation follow the typing.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class GroupNameModifyListener implements ModifyListener {
    final CreateGroupDialog dialog;

    GroupNameModifyListener(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    public void modifyText(final ModifyEvent e) {
        dialog.getFacade().setGroupName(dialog.groupNameText.getText());
        dialog.refresh();
    }
}
