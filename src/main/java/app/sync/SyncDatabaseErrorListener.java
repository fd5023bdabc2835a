package app.sync;

/**
 * The error listener SyncDatabase gives its store: it logs the store's errors.
 */
public class SyncDatabaseErrorListener extends LoggingStoreErrorListener {
}
