package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** Copies the typed company name into the facade and revalidates. */
class CompanyModifyListener implements ModifyListener {
    final CreateGroupDialog dialog;

    CompanyModifyListener(CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    public void modifyText(ModifyEvent e) {
        dialog.getFacade().setCompanyName(dialog.companyCombo.getText());
        dialog.refresh();
    }
}
