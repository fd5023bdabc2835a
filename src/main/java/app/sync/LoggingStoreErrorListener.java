/*
 * Store error listener that logs every reported failure at error level through logError and lets
 * the caller continue; onReadFailure never throws its declared StoreResetException.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs errors.
 */
public class LoggingStoreErrorListener implements StoreErrorListener {

	private static final Logger log = LoggerFactory.getLogger(LoggingStoreErrorListener.class);

	public void onCorruptEntry(EntryLoadException e) {
		logError(e);
	}

	public void onBadEntry(EntryLoadException e) {
		logError(e);
	}

	public void onReadFailure(RecordException e) throws StoreResetException {
		logError(e);
	}

	public void onSeekFailure(RecordSeekException e) {
		logError(e);
	}

	/**
	 * Subclasses can override this single hook.
	 */
	protected void logError(StoreException e) {
		log.error("Quickbase error", e);
	}

}
