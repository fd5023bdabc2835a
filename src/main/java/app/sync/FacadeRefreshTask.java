/*
 * Runnable that points the owning facade at the container of the workbench's current focus
 * selection.
 */
package app.sync;

class FacadeRefreshTask implements Runnable {
    final DeviceConfigureFacade owner;

    FacadeRefreshTask(DeviceConfigureFacade owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setDevice(owner.host.getFocusManager().getCurrentSelection().getContainer());
    }
}
