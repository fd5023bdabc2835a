/*
 * Runnable that finds a parent Shell from the active wizard context's view and asks the UI
 * controller to show the add-device dialog for one device.
 */
package app.sync;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class AddDeviceTask implements Runnable {
    final AddDeviceModel model;

    private final NasDevice device;

    AddDeviceTask(AddDeviceModel model, NasDevice device) {
        this.model = model;
        this.device = device;
    }

    public void run() {
        Shell shell = null;
        UiController ui = ServiceLocator.getUi();
        if (ui != null) {
            if (ui.getMainWindow() != null) {
                // A control that is itself a Shell is used directly; otherwise its enclosing shell
                // is taken.
                Control control = ((ControlView)ui.getMainWindow().getWizardArea().getActiveContext().getView()).getControl();
                if (control instanceof Shell) {
                    shell = (Shell)control;
                }
                else {
                    shell = control.getShell();
                }
            }
        }
        // shell stays null when there is no UI controller or main window.
        ServiceLocator.getUi().showAddDevice(shell, device);
    }
}
