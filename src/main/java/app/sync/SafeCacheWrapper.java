/*
 * Wraps an ObjectCache so store errors become fallback results: benign errors are dropped, fatal
 * ones are rethrown unchecked, and any other is logged.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper for {@link ObjectCache} that logs errors instead of throwing an
 * exception.
 */
public class SafeCacheWrapper {

	private static final Logger log = LoggerFactory.getLogger(SafeCacheWrapper.class);

	private final ObjectCache delegate;

	public SafeCacheWrapper(ObjectCache delegate) {
		this.delegate = delegate;
	}

	public void handleError(StoreException e) {
		if ((e instanceof BenignStoreException)) {
			return;
		} else if ((e instanceof FatalStoreException)) {
			// Wrapping lets the fatal error pass through callers that declare no checked
			// exceptions.
			throw new RuntimeException(e);
		} else {
			log.error("", e);
		}
	}

	public boolean contains(Object key) {
		try {
			return delegate.contains(key);
		} catch (StoreException e) {
			handleError(e);
			// A failed lookup reads as absent: contains gives false and get gives null, the same
			// as a missing key.
			return false;
		}
	}

	public Object get(Object key) {
		try {
			return delegate.get(key);
		} catch (StoreException e) {
			handleError(e);
			return null;
		}
	}

	public void put(Object key, Object value) {
		try {
			delegate.put(key, value);
		} catch (StoreException e) {
			handleError(e);
		}
	}

	public void remove(Object key) {
		try {
			delegate.remove(key);
		} catch (StoreException e) {
			handleError(e);
		}
	}

	public void addListener(CacheListener listener) {
		try {
			delegate.addListener(listener);
		} catch (StoreException e) {
			handleError(e);
		}
	}

	public void close() {
		// close calls the delegate directly, so any exception it raises reaches the caller
		// unchanged.
		delegate.close();
	}

}
