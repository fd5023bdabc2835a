/*
 * Runnable that updates the owning status panel's status view when run.
 */
package app.sync;

class ServiceRefreshTask implements Runnable {
    final StatusPanel owner;

    ServiceRefreshTask(StatusPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.statusView.update();
    }
}
