/*
 * Builds the page through DevicePage, then adds one link whose selection calls the help page's
 * connect with the event's display.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

/** Page 7 of the device wizard: the device can't be reached; a link opens its address. */
public class DashboardLinkPage extends DevicePage {
    public DashboardLinkPage(Composite parent, final DeviceConnectionHelpPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
        Link link = new Link(parent, SWT.NONE);
        link.setText(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.openDashboard"));
        // SWT.Selection fires when the link text is clicked; page is final so the listener can use
        // it.
        link.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                page.connect(event.display);
            }
        });
    }
}
