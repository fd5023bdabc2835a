/*
 * On mouse down, selects the table mode button and clears the token mode button. It then refreshes
 * the dialog's enabled state and its add button, in that order.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SecondOptionMouseAdapter extends MouseAdapter
{
    private final AddDeviceDialog dialog;

    SecondOptionMouseAdapter (AddDeviceDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
        dialog.tableModeButton.setSelection(true);
        dialog.tokenModeButton.setSelection(false);
        dialog.updateEnabledState();
        dialog.updateAddButton();
    }
}
