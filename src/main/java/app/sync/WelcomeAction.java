/*
 * Opens the configure-device dialog for a NAS device that is either the selected entry or the
 * selection's container. Before the dialog, it offers a password prompt when the device is
 * reachable but not authenticated. canManageNas requires NAS support to be on, plus a connected,
 * NAS-owned device under the devices context.
 */
package app.sync;

public class WelcomeAction extends BaseAction {

    @Override
    public BaseAction init(final Workbench session, final ActionContainer host) {
        return super.init(session, ActionIds.WELCOME, host);
    }

    @Override
    public void run(final Selection context, final int flags)
        throws ApplicationException
    {
        ChildEntry selectedEntry = context.getSelectedEntry();
        // The selected entry wins; the container is tried only when the entry is not a NasDevice.
        if (selectedEntry instanceof NasDevice) {
            runWelcome((NasDevice)selectedEntry);
            return;
        }

        FileNode parentFile = context.getContainer();
        if (parentFile instanceof NasDevice) {
            runWelcome((NasDevice)parentFile);
            return;
        }
    }

    @Override
    protected boolean computeEnabled() {
        ChildEntry selectedEntry = getSelection().getSelectedEntry();
        FileNode parentFile = getSelection().getContainer();

        if (!(selectedEntry instanceof NasDevice) &&
            !(parentFile instanceof NasDevice)) return false;

        // Either node may qualify, so a file selected inside a manageable NAS still enables the
        // action through its container.
        if (!canManageNas(selectedEntry) &&
            !canManageNas(parentFile)) return false;

        return true;
    }

    public static boolean canManageNas(ChildEntry entry) {
        try {
            return ServiceLocator.isNasEnabled() && entry instanceof NasDevice &&
                (entry.getParent() instanceof DevicesContext) &&
                (((ManagedDevice) entry).isConnected()) &&
                (((ManagedDevice) entry).getOwner() == ServerConfig.NAS);
        }
        catch (DeviceAccessException e) {
            return false;
        }
    }

    private void showWrongPassword(NasDevice nas) {
        // The prompt appears only for a device that is connected, available and past welcome, but
        // not authenticated.
        if (!nas.isAuthenticated() &&
            nas.isConnected() &&
            nas.isWelcomeDone() &&
            nas.isAvailable())
        {
            // A return of 2 from askPassword is followed by the wrong-password error dialog; other
            // results show nothing further.
            if (ServiceLocator.getDialogs().askPassword(
                getShell(), nas) == 2)
            {
                ServiceLocator.getDialogs().showError(
                    getShell(),
                    Messages.getString("FoldersPane.wrongpassword.title"),
                    Messages.getString("FoldersPane.wrongpassword.msg") //$NON-NLS-1$
                );
            }
        }
    }

    public void runWelcome(NasDevice nas) throws ApplicationException {
        showWrongPassword(nas);
        // The dialog is built for the device and set to its first tab.
        ConfigureDeviceDialog dialog = new ConfigureDeviceDialog(nas, getShell());
        dialog.setTabIndex(0);
    }
}
