package app.sync;

/**
 * Image load task (async).
 */
class ImageLoadCallbackTask implements Runnable {
	final LazyImage image;
	private final LoadCompleteListener callback;
	
	/**
	 * @param image an unloaded image
	 * @param callback
	 */
	ImageLoadCallbackTask(final LazyImage image, final LoadCompleteListener callback) {
		this.image = image;
		this.callback = callback;
	}

	public void run() {
		// The image may have loaded between scheduling and running. In that case the listener is
		// not told. A failed load still notifies it.
		if (!image.isLoaded()) {
			image.loadData();
			callback.onComplete();
		}
	}
}
