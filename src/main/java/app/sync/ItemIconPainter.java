/*
 * Paints, in the disabled foreground color, the icon and label of navigation tree rows for devices
 * that are unavailable or have not finished their welcome, leaving other rows to the tree.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Draws, dimmed, the icon and text of the devices whose native foreground DeviceItemFilter
 * removed and ItemTextPainter doesn't draw: unavailable ones, and ones not yet initialized.
 */
class ItemIconPainter implements Listener {
    final NavigationPanel panel;

    ItemIconPainter(NavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handleEvent(Event event) {
        if (!(event.item.getData() instanceof NavItem)
                || !(((NavItem) event.item.getData()).getNode() instanceof NasDevice)) {
            return;
        }
        final NasDevice device = (NasDevice) ((NavItem) event.item.getData()).getNode();
        final boolean hidden = !device.isAvailable() || !device.isWelcomeDone();
        // Paints only when hidden and not both welcome-pending and initialized: an unavailable
        // welcomed device is painted, a welcome-pending device that is initialized is skipped.
        if (!hidden || (!device.isWelcomeDone() && device.isInitialized())) {
            return;
        }
        final TreeItem item = (TreeItem) event.item;
        final GC gc = event.gc;
        final Image img = item.getImage();
        if (img != null) {
            // The icon starts 3 pixels in and is centered: a 16-pixel image in a 20-pixel row
            // starts 2 pixels down.
            gc.drawImage(img, event.x + 3, event.y + (event.height - img.getBounds().height) / 2);
        }
        gc.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND));
        final String s = item.getText(event.index);
        final Point extent = gc.stringExtent(s);
        gc.drawText(s, event.x + 23, event.y + (event.height - extent.y) / 2, true);
    }
}
