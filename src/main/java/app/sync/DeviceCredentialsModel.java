/*
 * Credentials model for one NAS device that first tests a username and password against the
 * device, then stores them through the device manager. submitCredentials returns a status code;
 * device failures while storing become ApplicationExceptions naming the device.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;

import java.io.IOException;

public class DeviceCredentialsModel extends CredentialsModel {
    private final NasDevice device;

    public DeviceCredentialsModel(NasDevice nasDevice) {
        super();
        this.device = nasDevice;
    }

    @Override
    public String getDescription() {
        return Messages.getString("DeviceCredentialsFacade.desc");
    }

    @Override
    public String getUsername()
    {
        // Returns the config value as is, so it may be null.
        return device.getDeviceConfig().getUsername();
    }

    @Override
    public int submitCredentials(String username, String password) throws ApplicationException
    {
        // 2: the credentials were rejected by the device
        if (!device.authenticate(username, password))
        {
            return 2;
        }
        try
        {
            // Reached only after the device accepted the pair, so rejected credentials are never
            // stored.
            ServiceLocator.getServices().getDeviceManager().setCredentials(device, username, password);
        }
        catch (DeviceAccessException e)
        {
            throw new ApplicationException("Could not set username and password for device " + device, e);
        }
        catch (InterruptedException e)
        {
         // Restore the interrupted status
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
        // 0 is also returned after an interruption, since that catch does not throw.
        return 0;
    }
}
