/*
 * Selection listener that re-evaluates the add-device dialog's add button on each selection.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionChangeListener extends SelectionAdapter
{
    private final AddDeviceDialog dialog;

    SelectionChangeListener (AddDeviceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        dialog.updateAddButton();
    }
}
