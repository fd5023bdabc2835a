/*
 * Applies entry events through SyncTarget.applyEntry only when they are newer than the last
 * applied version; notices are handled as conflicts.
 */
package app.sync;

class VersionedEntryListener implements ChangeListener {
    private int version;
    final SyncTarget target;

    VersionedEntryListener(SyncTarget target) {
        this.target = target;
        version = -1;
    }

    public void onEvent(VersionedItem source) {
        applyIfNewer(source);
    }

    public void applyIfNewer(VersionedItem state) {
        // Stale and repeated versions are dropped. For example, once 5 has been applied, events at
        // 5 or 3 do nothing.
        if (state.getVersion() > version) {
            version = state.getVersion();
            SyncTarget.applyEntry(target, (EntryData) state);
        }
    }

    public void onNotice(Notice notice) {
        target.handleConflict(notice);
    }
}
