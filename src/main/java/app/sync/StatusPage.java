/*
 * Shows an indeterminate progress bar while the registration runs, and registers itself as the
 * registration's result handler. Each handler call comes from the registration's thread. It opens
 * a modal dialog on the UI thread through syncExec and hands the dialog's result code back to that
 * thread.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Page 12 of the device wizard: the registration (RegisterDevicePage), which runs off the UI
 * thread and asks through this view for the device's credentials or whether to retry a connection.
 */
public class StatusPage extends DevicePage implements DeviceWizardCallbacks {
    private final DeviceSettingsDialog dialog;

    public StatusPage(Composite parent, RegisterDevicePage page, DeviceSettingsDialog dialog) {
        super(parent, page);
        this.dialog = dialog;
        new ProgressBar(parent, SWT.INDETERMINATE);
        page.setResultHandler(this);
    }

    public int handleConnectionHelp(final ConnectionHelpPage help) {
        // A one-slot array lets the Runnable pass the dialog's result out. syncExec makes the
        // caller wait until the Runnable finishes, so result[0] is already set when it is read.
        final int[] result = new int[1];
        dialog.getDisplay().syncExec(new Runnable() {
            public void run() {
                DeviceHelpPage helpDialog = new DeviceHelpPage(dialog.getShell(), help, dialog);
                helpDialog.open();
                helpDialog.block();
                // The result is taken only after block returns.
                result[0] = helpDialog.getResult();
            }
        });
        return result[0];
    }

    public int handleCredentials(final DeviceCredentialsFacade credentials) {
        final int[] result = new int[1];
        dialog.getDisplay().syncExec(new Runnable() {
            public void run() {
                DeviceCredentialsDialog credentialsDialog = new DeviceCredentialsDialog(dialog.getShell(), credentials);
                credentialsDialog.open();
                credentialsDialog.block();
                result[0] = credentialsDialog.getResult();
            }
        });
        return result[0];
    }
}
