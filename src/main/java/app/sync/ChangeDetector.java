/*
 * For each cache entry whose spec is in the shared pending-change map, removes that spec from the
 * map and loads the matching item from ItemRegistry. It then sorts the entry into one of four
 * outcomes: the caller's trashed list, the caller's relocated list, a scheduled retry, or a
 * recorded error. Entries whose spec is not pending are ignored. The map and both lists belong to
 * whoever built this detector, and are filled or drained as a side effect.
 */
package app.sync;

import java.util.ArrayList;
import java.util.HashMap;

class ChangeDetector implements CacheListener<String, SyncRecord> {

    final ChangeScanner scanner;

    private final HashMap pending;
    private final ArrayList trashed, relocated;

    ChangeDetector(ChangeScanner scanner, HashMap pendingMap, ArrayList trashedList, ArrayList relocatedList) {
        this.scanner = scanner;
        pending = pendingMap;
        trashed = trashedList;
        relocated = relocatedList;
    }

    @SuppressWarnings("unchecked")
    public void accept(String path, SyncRecord entry) throws StoreOpenException {
        try {
            NodeSpec key = entry.getSpec();
            if (pending.containsKey(key)) {
                if (scanner.getLog().isTraceEnabled()) {
                    scanner.getLog().trace("found change " + path + " key " + key);
                }
                // Removing the spec here means a second cache entry with the same spec finds
                // nothing pending and is skipped.
                PendingChange changed = (PendingChange) pending.remove(key);
                PathMatch match = (PathMatch) ItemRegistry.getInstance().find(scanner.getStore().getId(), key);
                ChangedItem changedItem = new ChangedItem(path, match, changed.version);
                try {
                    // Waits up to 60000 ms for the item to load before comparing versions.
                    match.awaitLoad(60000);
                    // If the loaded version is older than the change, waits 5 s, refreshes and
                    // checks again. If it is still older, the change is retried later and lands in
                    // neither list.
                    if (match.getVersionNumber() < changed.version) {
                        scanner.getLog().trace("item too old, refreshing");
                        Thread.sleep(5000);
                        match.refresh(null);
                        if (match.getVersionNumber() < changed.version) {
                            scanner.getLog().trace("refreshed item still too old");
                            scanner.scheduleRetry(changedItem);
                            return;
                        }
                    }
                    if (match.isInTrash()) {
                        scanner.getLog().trace("item is in trash");
                        trashed.add(changedItem);
                        return;
                    }
                    String resolvedPath = scanner.resolvePath(match);
                    if (scanner.getLog().isTraceEnabled()) {
                        scanner.getLog().trace("item path is " + resolvedPath);
                    }
                    // A non-null path that differs from the cache path is a move: the old path is
                    // trashed and the new path is relocated. An equal path is only added to
                    // relocated. A null path means the item has no location and is trashed.
                    if (resolvedPath != null) {
                        if (!path.equals(resolvedPath)) {
                            trashed.add(changedItem);
                            changedItem = null;
                        }
                        relocated.add(new ChangedItem(resolvedPath, match, changed.version));
                    } else {
                        trashed.add(changedItem);
                    }
                } catch (DeviceAccessException error) {
                    // Transient errors are recorded, and ignorable ones are dropped silently. Any
                    // other error trashes the item if it signals deletion, and otherwise is
                    // recorded.
                    if (scanner.isTransient(error)) {
                        scanner.recordError(changedItem, error);
                    } else if (!scanner.isIgnorable(error)) {
                        // If the exception is a consequence of a deleted file, we mark it accordingly,
                        // otherwise we record the error.
                        if (scanner.isItemDeleted(error)) {
                            scanner.getLog().trace("item is deleted");
                            trashed.add(changedItem);
                        } else {
                            scanner.recordError(changedItem, error);
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before aborting the scan with StoreOpenException.
            Thread.currentThread().interrupt();
            throw new StoreOpenException();
        } catch (FilterException error) {
            // A filter failure is recorded against the cache path, since no item was resolved.
            scanner.recordError(path, error);
        }
    }
}
