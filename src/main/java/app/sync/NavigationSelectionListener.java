/*
 * Defers selection handling by 70 ms with Display.timerExec. The same selectionRunnable is reused
 * and a pending timer for it is reset, so quick successive selections run NavigationSelectionTask
 * once.
 */
package app.sync;

import org.eclipse.swt.events.SelectionListener;

class NavigationSelectionListener implements SelectionListener {
        final NavigationPanel panel;

        NavigationSelectionListener(NavigationPanel panel) {
                this.panel = panel;
        }

        public void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
                panel.getDisplay().timerExec(70, panel.selectionRunnable);
        }

        public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        }
};
