package app.sync;

import java.io.IOException;

import org.eclipse.swt.graphics.Image;

/**
 * Where an image comes from: toHolder gives a holder that creates it and releases it on dispose;
 * a LazyImage reads its data off the UI thread and decodes it on it.
 */
public interface ImageSource {
    ImageHolder toHolder();

    byte[] readData() throws IOException;

    Image decodeImage(byte[] data);

    Image getErrorImage();
}
