/*
 * Implements StorageStatus with data from the UserContext singleton, localized messages and a
 * DialogLauncher call.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

public class StorageStatusImpl implements StorageStatus {

    /**
     * Read from the UserContext singleton on every call.
     */
    public StorageInfo getStorageInfo() {
        UserContext ac = UserContext.getInstance();
        return ac.getStorageInfo();
    }

    public void openMoreDialog(Shell shell) throws ConnectionException
    {
        // The shell is passed through to DialogLauncher.open unchanged.
        DialogLauncher.open(shell, 3);
    }

    public String getLinkText() {
        // The message embeds an internal link labelled "more".
        return Messages.getString("StatusBar.PersonalStorage.LinkText", Messages.createLink(LinkType.INTERNAL,"more") );
    }

    public String getUsageText(String usedS, String availableS) {
        // The two texts fill the usage message's placeholders, used first and available second.
        return Messages.getString("StatusBar.PersonalStorage.Usage", usedS, availableS);
    }

}
