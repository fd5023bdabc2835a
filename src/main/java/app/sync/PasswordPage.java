package app.sync;

import org.eclipse.swt.widgets.Composite;

/** Page 5 of the device wizard: this computer's connection help (ClientConnectionHelpPage). */
public class PasswordPage extends DevicePage {
    public PasswordPage(Composite parent, ClientConnectionHelpPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
    }
}
