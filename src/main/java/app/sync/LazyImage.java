package app.sync;

import java.io.IOException;

import org.eclipse.swt.graphics.Image;

/**
 * An image whose source data is loaded lazily.
 */
public class LazyImage extends ImageHolder {
	/**
	 * A load sets either data or loadException. createImage prefers data, then the error image,
	 * then the superclass image.
	 */
	private byte[] data;
	private IOException loadException;
	
	LazyImage(final ImageSource source) {
		super(source);
	}

	/**
	 * Checks if data has been loaded.
	 */
	@Override
	public boolean isLoaded() {
		return super.isLoaded() || data != null;
	}
	
	/**
	 * Loads this image's source data.
	 */
	final void loadData() {
		try {
			// A failed read leaves data null, so isLoaded() stays false and a later loadLater
			// schedules another attempt.
			data = ((ImageSource) getSource()).readData();
		} catch (final IOException e) {
			loadException = e;
		}
	}
	
	@Override
	protected Image createImage(final ImageDescriptor image) {
		if (data != null) {
			return ((ImageSource) getSource()).decodeImage(data);
		}
		if (loadException != null) {
			return ((ImageSource) getSource()).getErrorImage();
		}
		return super.createImage(image);
	}

	/**
	 * Loads the image's source and notifies the given {@link LoadListener}.
	 * 
	 * @param listener
	 */
	public void loadLater(final LoadListener listener) {
		// Already-loaded images schedule nothing, and the task rechecks the same condition when it
		// runs.
		if (!isLoaded()) {
			AppEnv.scheduler.schedule(0*1000l, 2*1000, new ImageLoadTask(this, listener));
		}
	}

	/**
	 * Loads the image's source and notifies the given {@link LoadCompleteListener}.
	 * 
	 * @param listener
	 */
	public void loadLater(final LoadCompleteListener listener) {
		if (!isLoaded()) {
			AppEnv.scheduler.schedule(0*1000l, 2*1000, new ImageLoadCallbackTask(this, listener));
		}
	}
}
