/*
 * Runs through syncExec from DeviceSettingsDialog.showError and opens an ErrorDialog for the error
 * over the dialog's shell, then calls its block method.
 */
package app.sync;

import org.eclipse.swt.SWT;

class ErrorDisplayRunnable implements Runnable {
    final DeviceSettingsDialog dialog;
    private final ApplicationException error;

    ErrorDisplayRunnable(DeviceSettingsDialog dialog, ApplicationException error) {
        this.dialog = dialog;
        this.error = error;
    }

    public void run() {
        // The shell can be disposed between posting this runnable and running it.
        if (dialog.getShell().isDisposed()) {
            return;
        }
        // modality style depends on the configuration setting
        int modality = ServiceLocator.get(ConfigSettings.class).isExtended() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL;
        ErrorDialog errorDialog = new ErrorDialog(dialog.getShell(), error, SWT.TITLE | SWT.BORDER | modality);
        errorDialog.open();
        errorDialog.block();
    }
}
