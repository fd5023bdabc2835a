/*
 * Paints a count badge on the Devices section row as a PaintItem listener. It counts the connected
 * devices from discovery and, when there is at least one, fills a rounded accent-coloured pill and
 * writes the number over it in the background colour. The pill is right-aligned against the
 * sidebar that holds the tree. The GC's foreground, background and antialias are saved first and
 * restored afterwards, so later painters of the same row see them unchanged.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class DeviceCountPainter implements Listener {
    final NavigationPanel panel;

    DeviceCountPainter(NavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handleEvent(Event event) {
        // Only section header rows carry a SectionItem; all other rows are left to the other
        // painters.
        if (!(event.item.getData() instanceof SectionItem))
            return;
        final SectionItem item = (SectionItem) event.item.getData();
        if (item.getSection() == Section.DEVICES) {
            final int count = ServiceLocator.getDevicesContext().getDiscovery().getConnectedDevices().size();
            if (count > 0) {
                final GC gc = event.gc;
                final String text = Integer.toString(count);
                final Color oldForeground = gc.getForeground();
                final Color oldBackground = gc.getBackground();
                gc.setBackground(panel.colors.getAccent());
                gc.setForeground(panel.colors.getBackground());
                final int antialias = gc.getAntialias();
                // setAntialias throws SWTException where advanced graphics are unavailable, and
                // the badge is then drawn without smoothing.
                try {
                    gc.setAntialias(SWT.ON);
                } catch (SWTException ignore) {
                }
                gc.setFont(FontRegistry.getInstance().getBoldFont());
                final Point size = gc.stringExtent(text);
                final int padding = 30;
                // Take a sidebar at x 0 and 200 wide, with text 14 wide. The pill starts at 149
                // and is 29 wide, and the text starts at 156, 7 pixels inside the pill's left
                // edge.
                final Rectangle sidebarBounds = ((TreeItem) event.item).getParent().getParent().getBounds();
                gc.fillRoundRectangle(sidebarBounds.x + sidebarBounds.width - padding - size.x - 7,
                        event.y + (event.height - size.y) / 2, size.x + 15, size.y, 15, 15);
                gc.drawText(text, sidebarBounds.x + sidebarBounds.width - padding - size.x,
                        event.y + (event.height - size.y) / 2, true);
                try {
                    gc.setAntialias(antialias);
                } catch (SWTException ignore) {
                }
                gc.setForeground(oldForeground);
                gc.setBackground(oldBackground);
            }
        }
    }
}
