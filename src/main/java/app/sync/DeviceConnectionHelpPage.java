/*
 * Help page for a device that cannot be reached. It allows no Next, Back, retry or skip, and shows
 * the default help text.
 */
package app.sync;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceConnectionHelpPage extends WizardPage {

    private static final Logger log = LoggerFactory
            .getLogger(DeviceConnectionHelpPage.class);

    public DeviceConnectionHelpPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public String getHeaderTitle() {
        return Messages
                .getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.header");
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public boolean isRetryEnabled() {
        return false;
    }

    @Override
    public boolean isSkipEnabled() {
        return false;
    }

    @Override
    protected String getHelpText() {
        return WizardLabels.getDefaultHelpText();
    }

    @Override
    public int getBackCode() {
        // -1 makes DiscoveryWizardController.cancel call the wizard's onReset instead of moving to
        // a page.
        return -1;
    }

    /**
     * Opens the web interface of the wizard's current device on the given display.
     */
    public void connect(Display display) {
        OpenDeviceWebInterfaceAction.openDeviceAddress(display, getWizard()
                .getDevice());
    }



    @Override
    public int getResultCode() {
        // 0 makes next() return true without going to another page.
        return 0;
    }
}
