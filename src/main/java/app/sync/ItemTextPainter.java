/*
 * PaintItem painter that redraws the image and text of device rows whose device is initialized but
 * has not finished its welcome step. DeviceItemFilter removes native text from such rows during
 * EraseItem, so this painter puts the label back in the panel's text colour. The image goes 3
 * pixels in and the text 23 pixels in, both centred vertically.
 */
package app.sync;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class ItemTextPainter implements Listener {
        final NavigationPanel panel;

        ItemTextPainter(NavigationPanel panel) {
                this.panel = panel;
        }

        public void handleEvent(Event event) {
                if (!(event.item.getData() instanceof NavItem))
                        return;

                if (((NavItem) event.item.getData()).getNode() instanceof NasDevice) {
                        final NasDevice device = (NasDevice) ((NavItem) event.item.getData())
                                        .getNode();

                        // Unavailable devices also lose their native text in DeviceItemFilter, but
                        // here only the initialized, not yet welcomed case gets its label
                        // repainted.
                        if (!device.isWelcomeDone() && device.isInitialized()) {
                                final TreeItem treeItem = (TreeItem) event.item;
                                final GC gc = event.gc;
                                final Image img = treeItem.getImage();

                                if (img != null) {
                                        gc.drawImage(img, event.x + 3,
                                                        event.y + (event.height - img.getBounds().height) / 2);
                                }

                                gc.setForeground(panel.colors.getText());

                                final String s = treeItem.getText(event.index);
                                final int textOffset = 23;
                                final Point extent = gc.stringExtent(s);
                                gc.drawText(s, event.x + textOffset,
                                                event.y + (event.height - extent.y) / 2, true);
                        }
                }
        }
};
