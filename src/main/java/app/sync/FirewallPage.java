package app.sync;

import org.eclipse.swt.widgets.Composite;

/** Page 8 of the device wizard: the device is on another subnet (WrongSubnetPage). */
public class FirewallPage extends DevicePage {
    public FirewallPage(Composite parent, WrongSubnetPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
    }
}
