/*
 * Disposes the view's tab item when the watched widget is disposed, so the tab does not outlive
 * its content.
 */
package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TabDisposeListener implements DisposeListener {

    final ResourceView view;

    TabDisposeListener(ResourceView view) {
        this.view = view;
    }

    public void widgetDisposed(DisposeEvent e) {
        this.view.tabItem.dispose();
    }
}
