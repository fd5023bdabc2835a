package app.sync;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Decodes image data; data that is no image gives the blank error image.
 */
final class ImageDecoder {
    private ImageDecoder() {
    }

    static Image decode(byte[] data) {
        try {
            return new Image(Display.getCurrent(), new ByteArrayInputStream(data));
        }
        catch (SWTException e) {
            return new Image(Display.getCurrent(), 16, 16);
        }
    }

    /** The image shown for data that can't be read or decoded. */
    static Image getErrorImage() {
        return new ImageLoader("misc/error.png").createImage();
    }
}
