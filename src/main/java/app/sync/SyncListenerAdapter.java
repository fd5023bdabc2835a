package app.sync;

/**
 * Hands a sync element's node changes to its task's watcher.
 */
class SyncListenerAdapter {
}
