/*
 * Action that opens the claim dialog for a NAS device listed under the devices context, enabled
 * only while that device can be claimed.
 */
package app.sync;

public class ClaimDeviceAction extends BaseAction {

    @Override
    public BaseAction init(final Workbench session, final ActionContainer host) {
        return super.init(session, ActionIds.CLAIM_DEVICE, host);
    }

    @Override
    protected boolean computeEnabled() {
        ChildEntry selected = getSelection().getSelectedEntry();
        if (selected instanceof NasDevice &&
            selected.getParent() instanceof DevicesContext)
        {
            NasDevice device = (NasDevice) selected;
            if (isClaimable(device)) return true;
        }
        return false;
    }

    @Override
    protected void run(final Selection context, final int flags) {
        ChildEntry selected = getSelection().getSelectedEntry();
        // Only the type is rechecked here, not the parent or claimability.
        if (selected instanceof NasDevice ) {
            ServiceLocator.getDialogs().showClaimDialog(
                getShell(), (NasDevice)selected);
        }
    }

	/**
	 * Claimable requires NAS support to be on, the device not yet connected and already
	 * initialized; any one failing disables the action.
	 */
	public static boolean isClaimable(NasDevice device) {
		return ServiceLocator.isNasEnabled() &&!device.isConnected() && device.isInitialized();
	}
}
