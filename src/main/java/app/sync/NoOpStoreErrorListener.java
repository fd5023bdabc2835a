/*
 * Store error listener whose four callbacks ignore every error, so the store carries on silently.
 */
package app.sync;

/**
 * An error handler that does nothing.
 */
public class NoOpStoreErrorListener implements StoreErrorListener {

	public void onCorruptEntry(EntryLoadException e) {
	}

	public void onBadEntry(EntryLoadException e) {
	}

	public void onReadFailure(RecordException e) {
	}

	public void onSeekFailure(RecordSeekException e) {
	}

}
