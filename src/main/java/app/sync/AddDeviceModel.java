/*
 * Backs a dialog for adding storage devices. It registers itself with device discovery when built,
 * and its handle method only refreshes the view. getDiscoveredDevices filters the discovery list
 * down to local devices that are not yet connected. addDevice hands the chosen device to an
 * AddDeviceTask on the async executor. submitToken claims a device by token and maps each failure
 * type to an ApplicationException.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.welcomexp.exceptions.DeviceAlreadyClaimedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDeviceModel extends DialogContext implements DiscoveryEvent {
    /**
     * Overwritten by each getWizardDialog call, so it holds only the most recently built dialog.
     */
    private WizardDialog wizard;

    public AddDeviceModel() {
        super(new AddDevicePageModel(Messages.getString("AddDeviceDialog.addbutton"), WizardLabels.getCancelLabel(), null));
        // Registration happens in the constructor, so discovery events can reach this instance
        // from the moment it exists.
        ServiceLocator.getServices().getDeviceDiscovery().addListener(this);
    }

    @Override
    public String getTitle() {
        return Messages.getString("AddDeviceFacade.title");
    }

    @Override
    public WizardDialog getWizardDialog() {
        // Each call builds a new WizardDialog with an empty second argument rather than reusing
        // the stored one.
        wizard = new WizardDialog(Messages.getString("AddDeviceFacade.header.title"),"");
        return wizard;
    }

    public List getDiscoveredDevices() {
        List result = new ArrayList();

        Iterator i = ServiceLocator.getServices().getDeviceDiscovery().getDiscoveredDevices().iterator();
        while (i.hasNext()) {
            // Elements are cast unchecked from the raw iterator; any element that is not a
            // NasDevice raises ClassCastException here.
            NasDevice next = (NasDevice) i.next();
            // Ignore remote computers and devices that are already set up
            if (next.isLocal() && (!next.isConnected())) {
                result.add(next);
            }
        }
        return result;
    }

    public void addDevice(NasDevice device) {
        // Returns at once; AddDeviceTask later shows the add-device UI for this device.
        ServiceLocator.asyncExec(new AddDeviceTask(this, device));
    }

    /**
     * Claims the device of token and returns it. Every failure becomes an ApplicationException
     * with the generic token message and its cause. An already claimed device instead gets its own
     * message and no cause. On interruption the method returns null with the interrupt flag set.
     */
    public static NasDevice submitToken(String token) throws AddDeviceException, ApplicationException {
        try {
        return ServiceLocator.getServices().getDeviceManager().claimDevice(token);
        }
        catch (DeviceAccessException e) {
            throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken"), e, true);
        }
        catch (IOException e) {
            throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken"), e, true);
        }
        catch (InterruptedException e) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
        }
        catch (ServiceException e) {
            throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken"), e, true);
        }
        catch (StorageException e) {
            throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken"), e, true);
        }
        catch (DeviceAlreadyClaimedException e) {
            // Java rejects a subclass catch placed after its superclass, so this clause must stay
            // ahead of the RoofException clause if it extends it.
            throw new ApplicationException(Messages.getString("AddDeviceFacade.error.alreadyclaimed"), false);
        }
        catch (RoofException e) {
            throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken"), e, true);
        }
        // Reached only through the InterruptedException branch, so callers must expect null.
        return null;
    }

    /**
     * Casts whatever createController() returns to AddDevicePageModel; any other page model type
     * raises ClassCastException.
     */
    public void setAddEnabled(boolean enabled) {
        ((AddDevicePageModel) createController()).setAddEnabled(enabled);
    }

    public void handle() {
        updateView();
    }

    public void updateView() {
        getView().update();
    }

    public void setBusy(boolean busy) {
        // Forwards the busy flag to the owning dialog's busy indicator.
        getDialog().showBusy(busy);
    }

}
