/*
 * Runnable that asks the add-device dialog to refresh its device table when run.
 */
package app.sync;

class RefreshRunnable implements Runnable
{
    private final AddDeviceDialog dialog;

    RefreshRunnable (AddDeviceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.refreshDeviceTable();
    }
}
