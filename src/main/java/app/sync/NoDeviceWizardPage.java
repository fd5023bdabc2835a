/*
 * Wizard page with Back and Next enabled, relabelled from the message keys for retry and skip.
 */
package app.sync;

/**
 * Page shown when no device was found.
 */
public class NoDeviceWizardPage extends WizardPage {
	public NoDeviceWizardPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
	}

	@Override
	public boolean isNextEnabled() {
		return true;
	}

	@Override
	public boolean isBackEnabled() {
		return true;
	}

	@Override
	protected String getSecondaryLabel() {
		return Messages.getString("DeviceDiscovery.wizard.pageNoDevice.retry");
	}

	@Override
	protected String getPrimaryLabel() {
		return Messages.getString("DeviceDiscovery.wizard.pageNoDevice.skip");
	}

	@Override
	public String getHeaderTitle() {
		return Messages.getString("DeviceDiscovery.wizard.pageNoDevice.header");
	}

	@Override
	public int getResultCode() {
		// Taking the result code ends the wizard; 0 is returned.
		this.getWizard().setFinished(true);
		return 0;
	}

	@Override
	public int getSkipCode() {
		// Returns 1 rather than the base class's -1, so skipping yields its own code.
		return 1;
	}

	@Override
	public String getFooterText() {
		return AppDefaults.getDefaultFooterText();
	}
}
