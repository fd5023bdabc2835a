package app.sync;

import org.eclipse.swt.widgets.Shell;

/** Opens the program's windows by number; 3 is the storage of the user's groups. */
public class DialogLauncher {
    public static void open(Shell shell, int dialog) throws ConnectionException {
        GroupAccount account = new GroupAccount();
        if (dialog == 3 && account.isValid()) {
            try {
                new GroupQuotaView(account).open(shell);
            } catch (DeviceAccessException e) {
                throw new ConnectionException(e.getMessage(), e);
            }
        }
    }
}
