/*
 * Forwards each runtime state event to the status manager, which refreshes all its listeners.
 */
package app.sync;

class UpdateListener implements StateListener {
    final BackupStatusManager manager;

    UpdateListener(BackupStatusManager manager) {
        this.manager = manager;
    }

    public void onEvent(StateEvent event) {
        manager.notifyAllListeners();
    }
}
