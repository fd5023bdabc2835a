/*
 * Lets a dialog view and store the username and password of one NAS device. The getters read the
 * device's config and turn null into an empty string. set passes both values to the device manager
 * and wraps every listed failure in an ApplicationException whose message names the device.
 * Whether editing is allowed comes from a static flag read once from ServiceLocator.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;

import java.io.IOException;

public class DeviceCredentials extends DialogContext
{

    private final NasDevice device;

    public DeviceCredentials(NasDevice nasDevice)
    {
        // Page model with the save label and null as its second argument.
        super(new PageModel(WizardLabels.getSaveLabel(), null));
        this.device = nasDevice;
    }

    @Override
    public WizardDialog getWizardDialog() {
        // No wizard dialog: this context returns null.
        return null;
    }
    
    @Override
    public String getTitle()
    {
        return Messages.getString("CredentialsFacade.title");
    }

    public String getDescription()
    {
        return Messages.getString("CredentialsFacade.desc");
    }

    public String getUser()
    {
        String username = device.getDeviceConfig().getUsername();
        // Callers get "" instead of null when no username is stored.
        return (username == null) ? "" : username;
    }

    public String getPassword()
    {
        String password = device.getDeviceConfig().getPassword();
        return (password == null) ? "" : password;
    }

    public void set(String username, String password) throws ApplicationException
    {
        try
        {
            // On interruption the flag is restored and the method returns normally, throwing
            // nothing.
            ServiceLocator.getServices().getDeviceManager().setCredentials(device, username, password);
        }
        catch (DeviceAccessException e)
        {
            throw new ApplicationException("Could not set username and password for device " + device, e);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (StorageException e)
        {
            throw new ApplicationException("Could not set username and password for device " + device, e);
        }
        catch (CredentialsException e)
        {
            throw new ApplicationException("Could not set username and password for device " + device, e);
        }
        catch (IOException e)
        {
            throw new ApplicationException("Could not set username and password for device " + device, e);
        }
        catch (RoofException e)
        {
            throw new ApplicationException("Could not set username and password for device " + device, e);
        }
    }

    public boolean isEditable()
    {
        return editable;
    }

    /**
     * Evaluated once when the class loads, so later changes to the ServiceLocator setting are not
     * seen by isEditable.
     */
    private static boolean editable = ServiceLocator.isCredentialsEditable();
}
