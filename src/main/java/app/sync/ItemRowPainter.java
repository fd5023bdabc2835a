/*
 * PaintItem painter for section header rows. In the normal font it draws the row's image at the
 * left edge and the text 20 pixels further right, both centred vertically. On the News row it adds
 * a notification badge: a rounded accent pill with the count in bold, right-aligned against the
 * sidebar. The GC font is saved at the start and restored at the end, and colours and antialias
 * are restored around the badge.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class ItemRowPainter implements Listener {
        final NavigationPanel panel;

        ItemRowPainter(NavigationPanel panel) {
                this.panel = panel;
        }

        public void handleEvent(Event event) {
                if (!(event.item.getData() instanceof SectionItem))
                        return;

                final SectionItem item = (SectionItem) event.item.getData();
                final GC gc = event.gc;
                final TreeItem treeItem = (TreeItem) event.item;

                Rectangle clientArea = treeItem.getParent().getBounds();
                final Point computedSize = treeItem.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
                Rectangle sidebarBounds = treeItem.getParent().getParent().getBounds();
                clientArea.width = Math.max(clientArea.width, computedSize.x);
                final Font oldFont = gc.getFont();
                final FontRegistry fontRegistry = FontRegistry.getInstance();

                gc.setFont(fontRegistry.getNormalFont());

                final Image img = treeItem.getImage();
                // The image is optional; with a 16-pixel image in a 24-pixel row it starts 4
                // pixels below event.y, and without one the text still starts at the fixed
                // 20-pixel offset.
                if (img != null)
                        gc.drawImage(img, event.x,
                                        event.y + (event.height - img.getBounds().height) / 2);
                final int textOffset = 20;
                final String s = treeItem.getText(event.index);
                final Point extent = gc.stringExtent(s);
                // Passing true draws the text transparently, so the gradient painted during
                // EraseItem shows through.
                gc.drawText(s, event.x + textOffset, event.y + (event.height - extent.y) / 2,
                                true);

                if (item.getSection() == Section.NEWS) {
                        // getNotificationCount returns -1 when the count cannot be read, so the
                        // positive check below also hides the badge on failure.
                        final int notifications = panel.getNotificationCount();

                        if (notifications > 0) {
                                final String text = Integer.toString(notifications);
                                final Color old = gc.getForeground();
                                final Color oldBack = gc.getBackground();
                                gc.setBackground(panel.colors.getAccent());
                                gc.setForeground(panel.colors.getBackground());
                                final int antialias = gc.getAntialias();

                                try {
                                        // Unsupported antialias throws SWTException, which is
                                        // ignored, and drawing continues without smoothing.
                                        gc.setAntialias(SWT.ON);
                                } catch (SWTException ignore) {
                                }

                                gc.setFont(FontRegistry.getInstance().getBoldFont());
                                final Point size = gc.stringExtent(text);
                                final int padding = 30;
                                // The pill begins 7 pixels left of the text and is 15 wider than
                                // it, and the text ends 30 pixels before the sidebar's right edge.
                                gc.fillRoundRectangle(sidebarBounds.x + sidebarBounds.width - padding
                                                - size.x - 7, event.y + (event.height - size.y) / 2,
                                                size.x + 15, size.y, 15, 15);
                                gc.drawText(text, sidebarBounds.x + sidebarBounds.width - padding
                                                - size.x, event.y + (event.height - size.y) / 2, true);

                                try {
                                        gc.setAntialias(antialias);
                                } catch (SWTException ignore) {
                                }

                                gc.setForeground(old);
                                gc.setBackground(oldBack);
                        }
                }

                // Restoring the font keeps the normal and bold fonts set here from carrying into
                // painters that run after this one.
                gc.setFont(oldFont);
        }
};
