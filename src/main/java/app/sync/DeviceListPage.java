/*
 * A wizard page that lists the discovered devices as radio buttons, each showing its product
 * image, inside a vertically scrolling area. Each change of the page's enabled state rebuilds the
 * list, and resizeShell then sizes the scroller and the dialog shell to the new content. Images
 * are cached per device for the page's lifetime and disposed with the parent composite.
 */
package app.sync;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DeviceListPage extends DevicePage implements DisposeListener {
    private final int maxHeight;
    final DeviceSettingsDialog dialog;
    private Composite listComposite;
    private ScrolledComposite scroller;
    private Composite outerComposite;
    private final Map imageCache = new HashMap();

    public DeviceListPage(Composite parent, ChooseDevicePage pageModel, DeviceSettingsDialog dialog) {
        super(parent, pageModel);
        // With a 50-pixel header, for example, the cap is 400 + 3 * 50 = 550 pixels.
        maxHeight = 400 + 3 * dialog.getHeaderHeight();
        this.dialog = dialog;
        // this.dialog is assigned first because the list built here reads it when loading images
        // and sizing the shell.
        buildLayout(parent);
        parent.addDisposeListener(this);
    }

    private void buildLayout(Composite parent) {
        parent.setLayout(new GridLayout(1, false));
        outerComposite = new Composite(parent, SWT.NONE);
        outerComposite.setLayout(new GridLayout(1, false));
        GridData outerData = new GridData(SWT.FILL, SWT.FILL, true, true);
        outerComposite.setLayoutData(outerData);
        createScroller();
    }

    private void createScroller() {
        scroller = new ScrolledComposite(outerComposite, SWT.V_SCROLL);
        // The scroller does not grab vertical space; its height comes from the heightHint set in
        // resizeShell.
        scroller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout scrollerLayout = new GridLayout(1, false);
        scroller.setLayout(scrollerLayout);
        refresh();
    }

    private void refresh() {
        // Disposes the previous list, so repeated refreshes replace the buttons instead of
        // stacking new ones.
        if (listComposite != null && !listComposite.isDisposed()) {
            listComposite.dispose();
        }

        listComposite = new Composite(scroller, 4);
        GridData listData = new GridData(SWT.FILL, SWT.FILL, true, false);
        listComposite.setLayoutData(listData);
        GridLayout listLayout = new GridLayout(1, false);
        listComposite.setLayout(listLayout);
        Iterator devices = getPageModel().getDiscoveredDevices().iterator();

        while(devices.hasNext()) {
            NasDevice device = (NasDevice)devices.next();
            Button button = new Button(listComposite, SWT.RADIO);
            button.setImage(loadImage(device));
            button.setText(device.getLabel());
            // Each button's listener receives the page, the button and the device it stands for.
            button.addSelectionListener(new DeviceButtonListener(this, button, device));
        }

        // The new list must be the scroller's content before resizeShell measures it.
        scroller.setContent(listComposite);
        resizeShell();
    }

    private Image loadImage(NasDevice device) {
        // The device's image is decoded once and reused on later refreshes.
        Image image = (Image)imageCache.get(device);
        if (image == null) {
            byte[] imageData = device.getProductImage();
            image = new Image(dialog.getDisplay(), new ByteArrayInputStream(imageData));
            imageCache.put(device, image);
        }

        return image;
    }

    // limits the list to 400 pixels and fits the shell height to the content, capped at maxHeight
    private void resizeShell() {
        Point listSize = listComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The list takes the scroller's width and its full natural height; only the scroller is
        // clipped, so taller content scrolls vertically.
        listComposite.setSize(scroller.getSize().x, listSize.y);
        // For example, a list needing 620 pixels gets a 400-pixel scroller and scrolls, while a
        // 250-pixel list gets a 250-pixel scroller.
        int scrollerHeight = Math.min(400, listSize.y);
        scroller.setSize(scroller.getSize().x, scrollerHeight);
        ((GridData)scroller.getLayoutData()).heightHint = scrollerHeight;
        // Lays out again with the new heightHint before the content is measured: the whole page,
        // as the page's title and description stand above the list.
        outerComposite.layout(true);
        int contentHeight = getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
        Shell shell = getControl().getShell();
        Rectangle trim = shell.computeTrim(0, 0, 0, 0);
        int decorationHeight = dialog.getHeaderHeight() + dialog.getButtonBarHeight() + trim.height;
        // For example, 300 of content plus a 50 header, a 40 button bar and 30 of trim gives 420,
        // under a 550 cap, so the shell becomes 430 high.
        int shellHeight = Math.min(maxHeight, contentHeight + decorationHeight);
        // Only the height changes; the shell keeps its current width.
        shell.setSize(shell.getSize().x, shellHeight + 10);
    }

    @Override
    public void onEnabledChanged() {
        refresh();
    }

    public void widgetDisposed(DisposeEvent event) {
        // Disposes every cached product image when the parent composite goes away.
        Iterator images = imageCache.values().iterator();

        while(images.hasNext()) {
            Image image = (Image)images.next();
            image.dispose();
        }

    }

    public ChooseDevicePage getPageModel() {
        // Narrows the inherited wizard page to ChooseDevicePage; getWizardPage below returns the
        // same object through this method.
        return (ChooseDevicePage)super.getWizardPage();
    }

    @Override
    public WizardPage getWizardPage() {
        return getPageModel();
    }
}
