/*
 * When the parent composite is disposed, releases the ImageHolder that the panel obtained from
 * IconRegistry.
 */
package app.sync;

import org.eclipse.swt.events.DisposeListener;

class NavigationDisposeListener implements DisposeListener {
        final NavigationPanel panel;

        NavigationDisposeListener(NavigationPanel panel) {
                this.panel = panel;
        }

        public void widgetDisposed(org.eclipse.swt.events.DisposeEvent disposeEvent) {
                panel.resources.dispose();
        }
}
