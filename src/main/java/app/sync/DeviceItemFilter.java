/*
 * EraseItem listener that clears SWT.FOREGROUND on device rows whose device is unavailable or has
 * not finished its welcome step. The native tree then skips their text and leaves it to the
 * PaintItem painters.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

class DeviceItemFilter implements Listener {
    final NavigationPanel panel;

    DeviceItemFilter(NavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handleEvent(org.eclipse.swt.widgets.Event event) {
        if (!(event.item.getData() instanceof NavItem))
            return;

        if (((NavItem) event.item.getData()).getNode() instanceof NasDevice) {
            final NasDevice device = (NasDevice) ((NavItem) event.item.getData()).getNode();

            if (!device.isAvailable()) {
                event.detail &= ~SWT.FOREGROUND;
            } else if (!device.isWelcomeDone()) {
                event.detail &= ~SWT.FOREGROUND;
            }
        }
    }
};
