/*
 * Passes file events to the target's applyFile only for versions above the last one seen; notices
 * are reported to handleError.
 */
package app.sync;

class VersionedFileListener implements ChangeListener {
    private int version;
    final SyncTarget target;

    VersionedFileListener(SyncTarget target) {
        this.target = target;
        version = -1;
    }

    public void onEvent(VersionedItem source) {
        applyIfNewer(source);
    }

    public void applyIfNewer(VersionedItem state) {
        // Equal versions are rejected too, so an event that arrives twice is applied only once.
        if (state.getVersion() > version) {
            version = state.getVersion();
            target.applyFile((FileData) state);
        }
    }

    public void onNotice(Notice notice) {
        target.handleError(notice);
    }
}
