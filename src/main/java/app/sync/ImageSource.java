package app.sync;

import java.io.IOException;

import org.eclipse.swt.graphics.Image;

/**
 * The data of an image that is loaded later (LazyImage): read off the UI thread, decoded on it.
 */
public interface ImageSource {
    byte[] readData() throws IOException;

    Image decodeImage(byte[] data);

    Image getErrorImage();
}
