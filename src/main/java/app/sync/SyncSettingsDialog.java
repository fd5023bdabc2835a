package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The sync settings of a folder (SyncSettingsPage) with its filters (ShareSettingsPage). Save
 * stores them; Cancel with unsaved changes asks whether to save them first (CommitConfirmDialog).
 */
class SyncSettingsDialog extends BaseDialog<SyncSettingsPage> {
    ShareSettingsPage view;

    SyncSettingsDialog(Shell parent, SyncSettingsPage page) {
        super(parent, page);
    }

    @Override
    protected void createContents(Composite parent, SyncSettingsPage page) {
        view = new ShareSettingsPage(parent, page.getFacade());
    }

    @Override
    protected void cancelPressed() {
        if (getModel().getFacade().isDirty()) {
            CommitConfirmDialog confirm = new CommitConfirmDialog(this, getShell(), getModel().getTitle(),
                    Messages.getString("SyncSettingFacade.SaveChanges"), WizardLabels.getYesLabel(),
                    WizardLabels.getNoLabel(), SWT.ICON_QUESTION, getModel(), getShell());
            confirm.open();
            confirm.block();
            if (confirm.isOk()) {
                return;
            }
        }
        super.cancelPressed();
    }
}
