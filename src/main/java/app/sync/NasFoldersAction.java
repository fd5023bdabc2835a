/*
 * Action that opens the NAS folders view for a connected NAS device listed under the devices
 * context, while NAS support is on.
 */
package app.sync;

public class NasFoldersAction extends BaseAction {

    @Override
    public BaseAction init(final Workbench session, final ActionContainer host) {
        return super.init(session, ActionIds.NAS_FOLDERS, host);
    }

    @Override
    protected boolean computeEnabled() {
        ChildEntry selected = getSelection().getSelectedEntry();
        if (selected instanceof NasDevice &&
            selected.getParent() instanceof DevicesContext)
        {
            ManagedDevice device = (ManagedDevice)selected;
            return device.isConnected() && ServiceLocator.isNasEnabled();
        }
        return false;
    }

    @Override
    protected void run(final Selection context, final int flags) {
        ChildEntry selected = getSelection().getSelectedEntry();
        // Run rechecks only the device type, not the parent, the connection or NAS support.
        if (selected instanceof NasDevice ) {
            ServiceLocator.getController().getNasFolders().open((NasDevice)selected);
        }
    }
}
