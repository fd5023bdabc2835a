/*
 * Wizard page for picking one of the discovered devices. The pick is stored on the wizard, Next is
 * allowed once the wizard holds a device, and Next then goes to page index 6.
 */
package app.sync;

import java.util.List;

public class ChooseDevicePage extends WizardPage {

    public ChooseDevicePage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public boolean isValid() {
        return (getWizard().getDevice() != null);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public String getHeaderTitle() {
        return Messages.getString("DeviceDiscovery.wizard.pageChooser.header");
    }

    @Override
    public String getDescription() {
        return Messages
                .getString("DeviceDiscovery.wizard.pageChooser.headerSubtitle");
    }

    @Override
    public int getResultCode() {
        return 6;
    }

    @Override
    public int getSkipCode() {
        // goBack reads this code, so Back from here jumps to page index 1 instead of the previous
        // index.
        return 1;
    }

    public List getDiscoveredDevices() {
        return getWizard().getDevices();
    }

    public void setDevice(NasDevice device) {
        getWizard().setDevice(device);
    }
}
