/*
 * Handles the root listing returned by a cache refresh. An error is stored on the cache, where
 * later cached reads rethrow it. A loaded root becomes latestRoot. If its revision is new, or none
 * has been recorded yet, its child specs become the pending set and a load starts for each one; an
 * unchanged revision replaces the cached root at once and clears the error.
 */
package app.sync;

import java.util.HashSet;

class RootLoadCallback implements LoadCallback {
    final DirectoryChildrenCache cache;

    RootLoadCallback(DirectoryChildrenCache cache) {
        this.cache = cache;
    }

    @Override
    public void onError(SyncException ex) {
        synchronized (cache) {
            cache.loadError = ex;
        }
    }

    @Override
    public void onLoaded(DirectoryNode root) {
        handleLoaded(root);
    }

    @Override
    public void handleLoaded(DirectoryNode update) {
        DirectoryListing newRoot = (DirectoryListing)update;

        synchronized (cache) {
            cache.latestRoot = newRoot;

            if (cache.lastRevision < 0
                    || newRoot.getRevision() != cache.lastRevision) {
                cache.lastRevision = newRoot.getRevision();
                cache.pendingIds = new HashSet(newRoot.getChildSpecs());
                cache.pendingCount = cache.pendingIds.size();
                // With no children there is nothing to wait for, so for example an empty directory
                // is cached immediately.
                if (cache.pendingCount == 0) {
                    cache.cachedRoot = cache.latestRoot;
                }
            } else {

                cache.cachedRoot = newRoot;
                cache.loadError = null;
            }
        }

        // refreshChildren starts one ChildRemovedCallback load per pending spec; it works on a
        // copy of the set, because callbacks remove specs from it.
        if (cache.pendingCount > 0) {
            cache.refreshChildren(newRoot);
        }
    }
}
