/*
 * Runnable that calls activate() on the owner held by the given DelayedRefreshCallback when it
 * runs.
 */
package app.sync;

class ActivateTask implements Runnable {
    final DelayedRefreshCallback callback;

    ActivateTask(DelayedRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.activate();
    }
}
