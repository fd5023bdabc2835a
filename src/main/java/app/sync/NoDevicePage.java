package app.sync;

import org.eclipse.swt.widgets.Composite;

/** Page 2 of the device wizard: no device was found (NoDeviceWizardPage). */
public class NoDevicePage extends DevicePage {
    public NoDevicePage(Composite parent, NoDeviceWizardPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
    }
}
