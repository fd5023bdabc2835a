/*
 * Help page for a client that cannot reach the device. The page is always valid, and Next opens
 * the device's web interface instead of another page.
 */
package app.sync;

import org.eclipse.swt.widgets.Display;

public class ClientConnectionHelpPage extends WizardPage {

    public ClientConnectionHelpPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public String getHeaderTitle() {
        return Messages
                .getString("DeviceDiscovery.wizard.pageConnectionHelpClient.header");
    }

    @Override
    public int getSkipCode() {
        // goBack reads this code, so Back jumps to page index 11.
        return 11;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    protected String getSecondaryLabel() {
        return Messages
        .getString("DeviceDiscovery.wizard.pageConnectionHelpClient.retry");
    }
    @Override
    protected String getPrimaryLabel() {
               return Messages
        .getString("DeviceDiscovery.wizard.pageConnectionHelpClient.skip");
    }

    @Override
    public int getResultCode() {

	// Display.getCurrent() is null off the SWT UI thread. The -1 result makes next() return true
	// without navigating.
	OpenDeviceWebInterfaceAction.openDeviceAddress(Display.getCurrent(), getWizard().getDevice());
	getWizard().setFinished(false);
	return -1;
    }



}
