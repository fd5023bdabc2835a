/*
 * Passes change events to the target's update only when their version is above the last one
 * applied; notices go to handleNotice.
 */
package app.sync;

class VersionedDirListener implements ChangeListener {
    private int version;
    final SyncTarget target;

    VersionedDirListener(SyncTarget target) {
        this.target = target;
        // Starting at -1 lets the first event through when its version is 0 or higher.
        version = -1;
    }

    public void onEvent(VersionedItem source) {
        applyIfNewer(source);
    }

    public void applyIfNewer(VersionedItem state) {
        if (state.getVersion() > version) {
            version = state.getVersion();
            target.update((VersionedData) state);
        }
    }

    public void onNotice(Notice notice) {
        target.handleNotice(notice);
    }
}
