/*
 * Dispose handler for a resource pane. It sets the pane's sorter to its current sorter value, then
 * disposes the three icons passed in and the up, down, empty, lock and info icons held by the
 * pane.
 */
package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PaneDisposeListener implements DisposeListener {

    final ResourcePane pane;
    private final ImageHolder folderIcon;
    private final ImageHolder fileIcon;
    private final ImageHolder deviceIcon;

    PaneDisposeListener(ResourcePane pane, ImageHolder folderIcon, ImageHolder fileIcon, ImageHolder deviceIcon) {
        this.pane = pane;
        this.folderIcon = folderIcon;
        this.fileIcon = fileIcon;
        this.deviceIcon = deviceIcon;
    }

    public void widgetDisposed(DisposeEvent e) {
        this.pane.setSorter(this.pane.sorter);
        // All eight icons are disposed here, so none can be drawn after the pane goes away.
        this.folderIcon.dispose();
        this.pane.upIcon.dispose();
        this.fileIcon.dispose();
        this.pane.downIcon.dispose();
        this.deviceIcon.dispose();
        this.pane.emptyIcon.dispose();
        this.pane.lockIcon.dispose();
        this.pane.infoIcon.dispose();
    }
}
