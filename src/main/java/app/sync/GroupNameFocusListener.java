/*
 * Keeps the group-name field in step with the facade: gaining focus queues a SelectNameTask, and
 * losing focus stores the text and refreshes the dialog.
 */
package app.sync;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class GroupNameFocusListener extends FocusAdapter {
    final CreateGroupDialog dialog;

    GroupNameFocusListener(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        super.focusGained(e);
        // asyncExec runs the task after the current focus event has finished.
        dialog.getDisplay().asyncExec(new SelectNameTask(this));
    }

    @Override
    public void focusLost(final FocusEvent e) {
        dialog.getFacade().setGroupName(dialog.groupNameText.getText());
        dialog.refresh();
    }
}
