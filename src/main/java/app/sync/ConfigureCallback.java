package app.sync;

/**
 * The load step of the device settings window (ServiceLocator.getInstance().show): reads the
 * device's users through the window's users model before the window opens. A failure is shown
 * in the error dialog; the window then opens with an empty users list.
 */
class ConfigureCallback implements Runnable {
    final ConfigureDeviceDialog owner;

    ConfigureCallback(ConfigureDeviceDialog owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            owner.model.getUsers();
        }
        catch (ApplicationException e) {
            ServiceLocator.getDialogs().showError(e);
        }
    }
}
