package app.sync;

/**
 * The error listener SyncDatabase gives its store: it logs the store's errors.
 */
public class Hasher extends LoggingStoreErrorListener {
}
