package app.sync;

import org.eclipse.swt.widgets.Composite;

/** Page 1 of the device wizard: the introduction (StartPage). */
public class DeviceInfoPage extends DevicePage {
    public DeviceInfoPage(Composite parent, StartPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
    }
}
