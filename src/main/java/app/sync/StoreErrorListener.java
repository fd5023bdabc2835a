package app.sync;

/**
 * A listener for data store error events.
 */
public interface StoreErrorListener {

	/**
	 * Called when a cache entry could not be loaded.
	 */
	void onCorruptEntry(EntryLoadException e);

	/**
	 * Called when a cache entry could not be decoded.
	 */
	void onBadEntry(EntryLoadException e);

	/**
	 * Called when an internal read failure occurs.
	 * 
	 * @throws StoreResetException
	 */
	void onReadFailure(RecordException e) throws StoreResetException;

	/**
	 * Called when an error occurred trying to seek to a record.
	 */
	void onSeekFailure(RecordSeekException e);
}
