/*
 * A Callable that DeviceCredentialsDialog.run hands to runTask. It saves the captured user name
 * and password through the dialog's CredentialsModel and returns the model's integer result.
 */
package app.sync;

import java.util.concurrent.Callable;

class CredentialsSaveTask implements Callable {
    final DeviceCredentialsDialog dialog;
    private final String userName;
    private final String password;

    CredentialsSaveTask(DeviceCredentialsDialog dialog, String userName, String password) {
        this.dialog = dialog;
        this.userName = userName;
        this.password = password;
    }

    public Integer call() throws ApplicationException {
        return ((CredentialsModel)dialog.getModel()).save(userName, password);
    }
}
