/*
 * Credentials model handed to the credentials callback during device registration. It supplies a
 * localized description and, when credentials are applied, stores them on the wizard so the device
 * can later authenticate with them.
 */
package app.sync;

public class DeviceCredentialsFacade extends CredentialsModel {

    final DeviceDiscoveryWizard wizard;

    public DeviceCredentialsFacade(DeviceDiscoveryWizard wizard) {
        this.wizard = wizard;
    }

    @Override
	public String getDescription() {
        return Messages.getString("DeviceWizardCredentialsFacade.desc");
	}

    @Override
	public int applyCredentials(String username, String password) {
        // RegisterDevicePage reads the password back from the wizard. This always returns 0.
        wizard.setUserName(username);
        wizard.setPassword(password);
        return 0;
	}
}
