/*
 * Image descriptor that decodes a file's bytes into an SWT thumbnail and optionally shrinks it to
 * fit a square bound. The hash mixes the file id, its revision shifted left by seven bits, and the
 * size. equals compares only the id and the size. Decoding failures are logged, and the shared
 * error image is returned instead.
 */
package app.sync;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thumbnail image.
 */
public class ThumbnailImage extends ImageDescriptor {
	private static final Logger log = LoggerFactory.getLogger (ThumbnailImage.class);
	
	private ImageFile source;
	private int size;
	
	
	public ThumbnailImage (final ImageFile source) {
		this (source, -1);
	}

	/**
	 * @param source for the associated image
	 * @param size maximum edge length, negative for no scaling
	 */
	public ThumbnailImage (final ImageFile source, final int size) {
		assert source != null;
		this.source = source;
		this.size = size;
		hash = hash ^ source.getId ().hashCode ()
			^ (source.getRevision () << 7) ^ size;
	}
	
	@Override
	public boolean equals (final Object obj) {
		if (super.equals (obj)) {
			final ThumbnailImage img = (ThumbnailImage) obj;
			return img.source.getId ().equals (source.getId ()) && img.size == size;
		} else {
			return false;
		}
	}

	@Override
	protected Image createImage () {
		Image image;
		final byte[] data = source.getData ();
		try {
			image = ImageDecoder.decode (data);
			// scale to given size
			if (size >= 0) {
				final org.eclipse.swt.graphics.Rectangle bounds = image.getBounds ();
				if (bounds.height > size || bounds.width > size) {
					final Image orig = image;
					// max size : actual size
					float scale = (float) bounds.height / size;
					scale = Math.max (scale, (float) bounds.width / size);
					scale = Math.max (scale, 1.0f /* no up-scaling */);
					// Math.max(1, ...) keeps each edge at least one pixel; e.g. 1000x3 at size 100
					// gives scale 10 and 100x1 rather than 100x0.
					image = new Image (image.getDevice (),
						image.getImageData ()
							.scaledTo (Math.max (1, (int) (bounds.width / scale)),
								Math.max (1, (int) (bounds.height / scale))));
					// The full-size decoded image holds native resources and is replaced by the
					// scaled copy, so it is disposed here.
					orig.dispose ();
				}
			}
			return image;
		} catch (final ClassFormatError e) {
			log.error ("Invalid image data: " + EmailUtils.toHex (data), e); //$NON-NLS-1$
			return ImageDecoder.getErrorImage ();
		} catch (final NullPointerException e) {
			// data is null
			log.error ("Null image data for " + source + ", " + data, e); //$NON-NLS-1$ //$NON-NLS-2$
			return ImageDecoder.getErrorImage ();
		} catch (final org.eclipse.swt.SWTException e) {
			log.error ("Could not load thumbnail for " + source, e); //$NON-NLS-1$
			return ImageDecoder.getErrorImage ();
		}
	}

	@Override
	public boolean isIcon () {
		return false;
	}
}
