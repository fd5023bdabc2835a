package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/** Page 11 of the device wizard: the connection test (ConnectionTestPage). */
public class UpdatePage extends DevicePage {
    public UpdatePage(Composite parent, ConnectionTestPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
        new ProgressBar(parent, SWT.INDETERMINATE);
    }
}
