/*
 * Selection listener for the table-mode radio button. It first updates which input of
 * AddDeviceDialog is enabled, then re-evaluates whether Add may be enabled.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeviceModeSelectionListener extends SelectionAdapter {
    final AddDeviceDialog dialog;

    DeviceModeSelectionListener(AddDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.updateEnabledState();
        dialog.updateAddButton();
    }
}
