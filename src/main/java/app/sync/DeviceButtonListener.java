package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/** Chooses the device of a button on the device list (page 3) and lets the wizard go on. */
class DeviceButtonListener extends SelectionAdapter {
    private final DeviceListPage page;
    private final Button button;
    private final NasDevice device;

    DeviceButtonListener(DeviceListPage page, Button button, NasDevice device) {
        this.page = page;
        this.button = button;
        this.device = device;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (button.getSelection()) {
            page.getPageModel().setDevice(device);
            page.dialog.getButtonBar().updateButtons();
        }
    }
}
