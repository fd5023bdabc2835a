/*
 * Modify listener that re-evaluates the add-device dialog's add button on each text change.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextChangeListener implements ModifyListener
{
    private final AddDeviceDialog dialog;

    TextChangeListener (AddDeviceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(final ModifyEvent e)
    {
        dialog.updateAddButton();
    }
}
