package app.sync;

import org.eclipse.swt.widgets.Composite;

/** Page 5 of the device wizard: this computer's connection help (ClientConnectionHelpPage). */
public class ClientConnectionHelpView extends DevicePage {
    public ClientConnectionHelpView(Composite parent, ClientConnectionHelpPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
    }
}
