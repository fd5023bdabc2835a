package app.sync;

/**
 * Image load task (async).
 */
class ImageLoadTask implements Runnable {
	final LazyImage image;
	private final LoadListener callback;
	
	/**
	 * @param image an unloaded image
	 * @param callback
	 */
	ImageLoadTask(final LazyImage image, final LoadListener callback) {
		this.image = image;
		this.callback = callback;
	}

	public void run() {
		// The image may have loaded between scheduling and running. In that case the callback is
		// not called. A failed load still calls it.
		if (!image.isLoaded()) {
			image.loadData();
			callback.onLoaded();
		}
	}
}
