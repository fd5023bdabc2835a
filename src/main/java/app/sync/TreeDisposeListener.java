/*
 * Disposes the colour it was given once the listened widget is disposed, since an SWT colour holds
 * a system resource until then.
 */
package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

/**
 * Releases the header gradient's colour with the navigation tree.
 */
class TreeDisposeListener implements DisposeListener {
    final NavigationPanel panel;
    private final Color color;

    TreeDisposeListener(NavigationPanel panel, Color color) {
        this.panel = panel;
        this.color = color;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        color.dispose();
    }
}
