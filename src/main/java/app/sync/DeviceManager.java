package app.sync;

import java.io.IOException;

/**
 * The devices of the user's account (ServiceLocator.getServices().getDeviceManager()).
 */
public class DeviceManager {
    private final NasAccountManager accounts;

    public DeviceManager(NasAccountManager accounts) {
        this.accounts = accounts;
    }

    public NasAccountManager getAccounts() {
        return accounts;
    }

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
     * Associates device with the logged-in account (NasAccountManager.associateAccount): the device
     * keeps login and password as its credentials and counts as claimed.
     */
    public void register(NasDevice device, String login, String password)
            throws IOException, StorageException, InterruptedException {
        accounts.associateAccount(device, login, password);
    }

    /**
     * Claims the device that the claim token was issued for (NasAccountManager.claimDevice) and
     * returns it.
     *
     * @throws TokenExpiredException when the token has expired
     */
    public NasDevice claimDevice(String token) throws IOException, InterruptedException, StorageException, AddDeviceException {
        try {
            return accounts.claimDevice(token);
        } catch (ClaimException e) {
            if (e.isExpired()) {
                throw new TokenExpiredException(e);
            }
            throw new DeviceAccessException(e);
        } catch (ClaimFailedException e) {
            throw new DeviceAccessException(e);
        }
    }
}
