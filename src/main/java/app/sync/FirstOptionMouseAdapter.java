/*
 * On mouse down, selects the token mode button and clears the table mode button. It then refreshes
 * the dialog's enabled state and its add button, in that order.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class FirstOptionMouseAdapter extends MouseAdapter
{
    private final AddDeviceDialog dialog;
    
    FirstOptionMouseAdapter (AddDeviceDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
        dialog.tokenModeButton.setSelection(true);
        dialog.tableModeButton.setSelection(false);
        dialog.updateEnabledState();
        dialog.updateAddButton();
    }
}
