package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** Copies the typed starter code into the facade and revalidates. */
class StarterCodeModifyListener implements ModifyListener {
    final CreateGroupDialog dialog;

    StarterCodeModifyListener(CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    public void modifyText(ModifyEvent e) {
        dialog.getFacade().setGroupCode(dialog.starterCodeText.getText());
        dialog.refresh();
    }
}
