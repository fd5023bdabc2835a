/*
 * A wizard page that shows, in a scrolling list, the names of the shares that the finish page
 * reports. The list is rebuilt each time the page's enabled state changes.
 */
package app.sync;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

import com.lanladex.roof.nas_config.ShareAccessThrough;

/** Page 9 of the device wizard: the device is set up; lists its shares (DeviceDiscoveryFinishPage). */
public class SyncPage extends DevicePage {
    private final List shares;

    public SyncPage(Composite parent, DeviceDiscoveryFinishPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
        // The list goes into the parent composite and fills its grid cell both ways. The height
        // hint of 100 pixels sets the size it asks for.
        shares = new List(parent, SWT.BORDER | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 100;
        shares.setLayoutData(data);
    }

    @Override
    public void onEnabledChanged() {
        // Clearing first means that enabling the page again doesn't add the names a second time.
        shares.removeAll();
        for (Iterator i = ((DeviceDiscoveryFinishPage) getWizardPage()).fetchShares().iterator(); i.hasNext();) {
            // Each fetched item must be a ShareAccessThrough, or the cast throws.
            shares.add(((ShareAccessThrough) i.next()).getShare().getName());
        }
    }
}
