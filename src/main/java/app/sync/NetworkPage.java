package app.sync;

import org.eclipse.swt.widgets.Composite;

/** Page 4 of the device wizard: the device's network set-up (ConfirmPage). */
public class NetworkPage extends DevicePage {
    public NetworkPage(Composite parent, ConfirmPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
    }
}
