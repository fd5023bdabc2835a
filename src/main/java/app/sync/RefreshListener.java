/*
 * Task listener for the load started by DeferredShellRefresh. Results are ignored; completion
 * queues RefreshUiRunnable through ServiceLocator.asyncExec.
 */
package app.sync;

class RefreshListener implements TaskListener {

    final DeferredShellRefresh task;

    RefreshListener(DeferredShellRefresh task) {
        this.task = task;
    }

    public void onResult(RefreshTask refreshTask, StorageException error) {
    }

    public void onDone(RefreshTask refreshTask) {
        ServiceLocator.asyncExec(new RefreshUiRunnable(this));
    }
}
