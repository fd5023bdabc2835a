/*
 * Keeps a configure control's visibility and label tied to the container of the workbench's
 * current focus selection. The facade is shown only while that container is a NasDevice, and it
 * listens for status changes on that device. Selection events do not switch devices directly: they
 * schedule a refresh task on the control's display. That task calls setDevice with the fresh
 * selection, and setDevice ends by calling updateControl.
 */
package app.sync;

import java.util.Comparator;

/**
 * Facade that keeps the configure control's state (visible/hidden) and text
 * in line with the currently selected device.
 */
public class DeviceConfigureFacade extends ControlFacade
                    implements SelectionModelListener, NodeChangeListener {

	private static final Comparator NAME_COMPARATOR = new CaseInsensitiveComparator();

	final Workbench host;
	
	private volatile ChildEntry device;

	private volatile boolean visible;

	public DeviceConfigureFacade(Workbench host) {
		super();
		this.host = host;
		SelectionModel focusNodes = host.getFocusManager().getSelectionModel();
		focusNodes.addSelectionListener(this);
		// Starts from the selection present at construction, so the first state is right before
		// any event arrives.
		setDevice(focusNodes.getCurrentSelection().getContainer());
	}

	
	public boolean isVisible() {
		return this.visible;
	}
	
	public String getText() {
		if (visible) {
		        return Messages.getString("RoofDeviceStatusFacade.configure");
		}
		
		return "";
	}

	/**
	 * Sets the new current device and makes the facade visible if the new
	 * device is a NAS device.
	 * 
	 * @param device the new device being visited...
	 */
	final void setDevice(final ChildEntry device) {
		// Detaches from the previous device so that device stops delivering changes here.
		if (this.device != null)
			this.device.removeListener(this);
		
		this.device = device;
		
		if (device != null && device instanceof NasDevice) {
			((NasDevice) device).addStatusListener(this);
			this.visible = true;
		} else {
			this.visible = false;
		}
		updateControl();
	}
	

	@Override
	public void pathChanged(PathMatch match, EventType t, Object data) {

	}

	public void readOnlyChanged(boolean readOnly) {
	}
	
	private final Runnable refreshTask = new FacadeRefreshTask(this);

	public void selectionChanged(Selection oldValue, Selection newValue) {
        ConfigControl control = getConfigControl();
        if (control != null) {
            if(!control.getControl().isDisposed()) {
            	// Defers the device switch by 50 on the display's timer rather than doing it
            	// inside the listener; a disposed control gets nothing scheduled.
            	control.getControl().getDisplay().timerExec(50, refreshTask);
            }
        }
	}

	@Override
	public void entryChanged(ChildEntry ce, EventType t, Object data) {
		if(t == EventType.GENERAL ){
			updateControl();
		}
	}

	@Override
	public void itemChanged(ItemKind k, EventType t, Object data) {

	}

	/**
	 * True only for a connected, NAS-owned NasDevice under the devices context while NAS support
	 * is on.
	 */
	public boolean isManageable() {
		return WelcomeAction.canManageNas(device);
	}


	public void runWelcomeForDevice() throws ApplicationException {
		// The cast needs the current device to be a NasDevice, which isManageable returning true
		// guarantees.
		NasDevice nas = (NasDevice) this.device;
        WelcomeAction welcome = (WelcomeAction) ServiceLocator.getDialogs().getActionRegistry().getWelcomeActionFactory().create(null); 
        welcome.runWelcome(nas);
	}

}
