/*
 * EraseItem painter for section header rows. It always suppresses native text, and on unselected
 * headers it also suppresses the native background. It then fills the row across the tree's full
 * width with a two-pass vertical gradient between the two constructor colours, swapped in debug
 * mode.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class GroupHeaderPainter implements Listener {
    final NavigationPanel panel;

    GroupHeaderPainter(NavigationPanel panel, Color firstColor, Color secondColor) {
        this.panel = panel;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }
    private final Color firstColor;
    private final Color secondColor;

    @Override
    public void handleEvent(Event event) {
        if (!(event.item.getData() instanceof SectionItem)) return;

        event.detail &= ~SWT.FOREGROUND;

        // Selected headers keep the native selection background.
        if ((event.detail & SWT.SELECTED) == SWT.SELECTED) return;

        event.detail &= ~SWT.BACKGROUND;

        final GC gc = event.gc;
        final TreeItem item = (TreeItem) event.item;
        final Rectangle clientArea = item.getParent().getClientArea();
        final Point computedSize = item.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Taking the wider value, e.g. 240 when the client area is 180 and the content needs 240,
        // makes the gradient cover horizontally scrolled content.
        clientArea.width = Math.max(clientArea.width, computedSize.x);

        final Color oldBackground = gc.getBackground();
        final Color oldForeground = gc.getForeground();

        Color backColor = firstColor;
        Color foreColor = secondColor;

        if (NavigationPanel.debugMode) {
            backColor = secondColor;
            foreColor = firstColor;
        }

        if (!backColor.isDisposed()) gc.setForeground(backColor);

        gc.setBackground(foreColor);
        gc.fillGradientRectangle(clientArea.x, event.y, clientArea.width, event.height - 1, true);
        gc.setForeground(foreColor);
        gc.setBackground(backColor);
        gc.fillGradientRectangle(clientArea.x, event.y, clientArea.width, event.height / 2 + 1, true);

        gc.setBackground(oldBackground);
        gc.setForeground(oldForeground);
    }
}
