/*
 * Drops a matcher's cached sync element and its listener entry from the registry maps when the
 * watched element reports DELETED, taking each map's own lock in turn and ignoring every other
 * event.
 */
package app.sync;

class CacheRemovalListener implements ChangeListener {
    final SyncRegistry registry;
    private final PathMatcher element;

    CacheRemovalListener(SyncRegistry registry, PathMatcher element) {
        this.registry = registry;
        this.element = element;
    }

    public void onChange(Element source, EventType event, Object oldobj) {
        if (event == EventType.DELETED) {
            synchronized(registry.cachedElements) {
                registry.cachedElements.remove(element.getKey());
            }
            synchronized(registry.listeners) {
                registry.listeners.remove(element.getKey());
            }
        }
    }
}
