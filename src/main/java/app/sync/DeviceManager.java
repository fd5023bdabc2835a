package app.sync;

import java.io.IOException;

/**
 * The devices of the user's account (ServiceLocator.getServices().getDeviceManager()).
 */
public class DeviceManager {

    /**
     * Gives device the user name and password it is used with: they are kept in its DeviceConfig
     * and the device session authenticates with them.
     *
     * @throws CredentialsException when the device refuses them
     */
    public void setCredentials(NasDevice device, String username, String password)
            throws InterruptedException, StorageException, CredentialsException, IOException {
        DeviceConfig config = device.getDeviceConfig();
        config.setUsername(username);
        config.setPassword(password);
        if (!device.authenticateStored()) {
            throw new CredentialsException("Device " + device.getLabel() + " refused the user " + username);
        }
    }
}
