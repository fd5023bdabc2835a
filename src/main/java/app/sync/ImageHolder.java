package app.sync;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An image of the program's resources, created on first use on the current display and released
 * by dispose (more than once is fine). A missing resource gives a blank 16x16 image.
 */
public class ImageHolder {
    private final ImageLoader source;
    private ImageSource imageSource;
    private Image image;

    ImageHolder(ImageLoader source) {
        this.source = source;
    }

    /** A holder whose image is decoded from the source's data (LazyImage). */
    ImageHolder(ImageSource source) {
        this.source = null;
        this.imageSource = source;
    }

    Object getSource() {
        return imageSource != null ? imageSource : source;
    }

    public boolean isLoaded() {
        return image != null && !image.isDisposed();
    }

    /** The image of a data source before its data is there: a blank one. */
    protected Image createImage(ImageDescriptor holder) {
        return new Image(Display.getCurrent(), 16, 16);
    }

    public Image getImage() {
        if (imageSource != null) {
            if (image == null || image.isDisposed()) {
                image = createImage(null);
            }
        }
        else if (image == null || image.isDisposed()) {
            Display display = Display.getCurrent();
            InputStream in = ImageHolder.class.getClassLoader().getResourceAsStream(source.getPath());
            if (in == null) {
                image = new Image(display, 16, 16);
            }
            else {
                try {
                    image = new Image(display, in);
                }
                finally {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                        // nothing left to read
                    }
                }
            }
        }
        return image;
    }

    public void dispose() {
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
    }
}
