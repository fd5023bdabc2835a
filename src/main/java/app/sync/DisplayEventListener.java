/*
 * Listener for a DeviceHelpPage that asks the page's model to open the dashboard on the display of
 * the page's control. If that call is interrupted, the thread's interrupt flag is set again rather
 * than lost.
 */
package app.sync;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DisplayEventListener implements Listener
{
    private final DeviceHelpPage owner;

    DisplayEventListener(DeviceHelpPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event e)
    {
        try {
            // lets the compiler accept the InterruptedException catch below
            if (false) {
                throw (InterruptedException) null;
            }
            owner.getModel().openDashboard(owner.getControl().getDisplay());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }
}
