/*
 * Confirmation dialog whose run saves the page's target through its facade, tells the device's
 * backup info that the settings were saved, and closes the settings shell. onSuccess then reloads
 * the page, refreshes the outer dialog's view and clears the facade's dirty flag.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

class CommitConfirmDialog extends MessageDialog {
    final SyncSettingsDialog outer;
    private final SyncSettingsPage operation;
    private final Shell dialogShell;

    CommitConfirmDialog(SyncSettingsDialog outer, Shell parent, String title, String message, String okLabel, String cancelLabel, int style, SyncSettingsPage operation, Shell dialogShell) {
        super(parent, title, message, okLabel, cancelLabel, style);
        this.outer = outer;
        this.operation = operation;
        this.dialogShell = dialogShell;
    }

    @Override
    public void run() throws InterruptedException, ApplicationException {
        // Device access, connection and storage failures are each rewrapped as an
        // ApplicationException, so callers handle a single type.
        try {
            operation.getFacade().save(operation.getTarget());
            if (operation.getDevice() != null) {
                ((BackupInfoImpl) operation.getDevice()).onSettingsSaved();
            }

            // The settings shell may already be disposed, so it is closed only while it is still
            // alive.
            if (!dialogShell.isDisposed()) {
                dialogShell.close();
            }
        } catch (DeviceAccessException e) {
            throw new ApplicationException(e);
        } catch (ConnectionException e) {
            throw new ApplicationException(e);
        } catch (StorageException e) {
            throw new ApplicationException(e);
        }
    }

    @Override
    public void onSuccess() throws ApplicationException {
        try {
            // The page is reloaded before the view is refreshed, so the view shows the saved
            // state. The dirty flag is cleared last, so a failure in either earlier step leaves it
            // set.
            operation.reload();
            outer.view.refreshView();
            operation.getFacade().clearDirty();
        } catch (DeviceAccessException e) {
            throw new ApplicationException(e);
        } catch (SettingsException e) {
            throw new ApplicationException(e);
        }
    }
}
