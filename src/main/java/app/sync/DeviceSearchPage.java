package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/** Page 10 of the device wizard: the device search (DiscoveryPage). */
public class DeviceSearchPage extends DevicePage {
    public DeviceSearchPage(Composite parent, DiscoveryPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
        new ProgressBar(parent, SWT.INDETERMINATE);
    }
}
