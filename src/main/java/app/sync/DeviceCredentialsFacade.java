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
	public int applyCredentials(String u, String p) {
        // The password goes into the wizard's selected name, where RegisterDevicePage reads it
        // back. This always returns 0.
        wizard.setUserName(u);
        wizard.setSelectedName(p);
        return 0;
	}
}
