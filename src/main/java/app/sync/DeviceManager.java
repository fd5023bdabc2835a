package app.sync;

import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.BWLanladexID;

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

    /**
     * Associates device with the account login: the device keeps login and password as its
     * credentials, is associated with the account on the device and at the account server, and
     * counts as claimed.
     */
    public void register(NasDevice device, String login, String password)
            throws IOException, StorageException, InterruptedException {
        DeviceConfig config = device.getDeviceConfig();
        config.setUsername(login);
        config.setPassword(password);
        device.authenticateStored();
        NodeSpec user = AppContext2.getUserSession().getUserId();
        ((INasAuthInterface) device.getInterface(INasAuthInterface.class)).associate_lanladex_account(login,
                new BWLanladexID(user.getId(), user.getSecondaryId(), user.getElementType()));
        AccountServer.get().addDevice(login, config.getDeviceId().toString());
        device.setClaimed(true);
        device.setDeviceConfig(config, true);
    }
}
