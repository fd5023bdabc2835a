package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * A tab of the shared folders window: the file list of one device.
 */
class ResourceView extends PaneOwner {
    final TabItem tabItem;

    ResourceView(TabFolder tabs, NasDevice device) {
        super(tabs, SWT.NONE);
        setLayout(new FillLayout());
        tabItem = new TabItem(tabs, SWT.NONE);
        tabItem.setText(device.getLabel());
        tabItem.setControl(this);
        addDisposeListener(new TabDisposeListener(this));
        try {
            pane = browser = new ResourcePane(this, device);
        }
        catch (DeviceAccessException e) {
            // A device whose storage can't be read leaves no tab.
            dispose();
            throw e;
        }
        ServiceLocator.runWith(this, new DeferredShellRefresh(this));
    }
}
