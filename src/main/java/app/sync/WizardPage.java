/*
 * Base class for pages of the device discovery wizard, holding the owning wizard and supplying
 * defaults that subclasses override: shared title and header texts, button labels from
 * WizardLabels, Cancel, Retry and Skip enabled, and -1 for the skip, back and finish codes. Only
 * getResultCode must be implemented.
 */
package app.sync;

/**
 * Wizard page base class.
 */
public abstract class WizardPage extends PageContext {

	private final DeviceDiscoveryWizard wizard;

	/**
	 * @param wizard
	 *            the wizard to which this page belongs
	 */
	protected WizardPage(DeviceDiscoveryWizard wizard) {
		super();
		this.wizard = wizard;
	}

	@Override
	public void showDialog(WizardDialog dialog) {
		// Showing the page only makes the given dialog visible.
		dialog.setVisible(true);
	}

	protected String getPrimaryLabel() {
		return WizardLabels.getPrimaryLabel();
	}

	protected String getSecondaryLabel() {
		return WizardLabels.getSecondaryLabel();
	}

	protected String getHelpText() {
		return null;
	}

	public abstract int getResultCode();

	public int getSkipCode() {
		return -1;
	}

	public int getBackCode() {
		return -1;
	}

	public String getTitle() {
		return Messages.getString("DeviceDiscovery.wizardWindowTitle");
	}

	public String getHeaderTitle() {
		return Messages.getString("DeviceDiscovery.wizardHeaderTitle");
	}

	public String getDescription() {
		// The default description is empty, not null.
		return "";
	}

	public void initialize() {
		;
	}

	public int getFinishCode() {
		return -1;
	}

	public DeviceDiscoveryWizard getWizard() {
		return this.wizard;
	}

	public boolean isCancelEnabled() {
		return true;
	}

	public boolean isRetryEnabled() {
		return true;
	}

	public boolean isSkipEnabled() {
		return true;
	}
}
