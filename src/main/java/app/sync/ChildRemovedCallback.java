/*
 * Load callback for one pending child listing of a DirectoryChildrenCache. A load or error counts
 * only when its spec is still in the cache's pending set; it then removes the spec and decrements
 * the pending count. When the count reaches zero, the latest root becomes the cached root and the
 * stored load error is cleared. All changes happen under the cache's monitor, which
 * RootLoadCallback also uses.
 */
package app.sync;

class ChildRemovedCallback implements LoadCallback {
    final DirectoryChildrenCache cache;

    ChildRemovedCallback(DirectoryChildrenCache cache) {
        this.cache = cache;
    }

    @Override
    public void onError(SyncException ex) {
        NodeSpec spec = ex.getNodeSpec();
        synchronized (cache) {
            // Only an error that names a still-pending spec counts toward completion, once.
            if (spec != null && cache.pendingIds.remove(spec)) {
                if (--cache.pendingCount == 0) {
                    cache.cachedRoot = cache.latestRoot;
                    cache.loadError = null;
                }
            }
        }
    }

    @Override
    public void onLoaded(final DirectoryNode root) {
        handleLoaded(root);
    }

    @Override
    public void handleLoaded(DirectoryNode update) {
        synchronized (cache) {
            // A spec that is no longer pending is ignored, so a duplicate result cannot push the
            // count below zero.
            if (cache.pendingIds.contains(update.getNodeSpec())) {
                cache.pendingIds.remove(update.getNodeSpec());

                if (--cache.pendingCount == 0) {
                    cache.cachedRoot = cache.latestRoot;
                    cache.loadError = null;
                }
            }
        }
    }
}
