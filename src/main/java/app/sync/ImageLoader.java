/*
 * Names a classpath image by its path and serves it as both descriptor and image source: load,
 * createImage and toHolder each build a new ImageHolder over it, while readData and the decode
 * methods let a background loader fetch raw bytes and turn them into an image.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

/**
 * Names an image of the program's resources by its path, such as "misc/pencil.png"; load gives a
 * holder that creates it.
 */
public class ImageLoader extends ImageDescriptor implements ImageSource {
    private final String path;

    public ImageLoader(String path) {
        this.path = path;
    }

    String getPath() {
        return path;
    }

    public ImageHolder load() {
        return new ImageHolder(this);
    }

    protected Image createImage() {
        return load().getImage();
    }

    @Override
    public ImageHolder toHolder() {
        return load();
    }

    public byte[] readData() throws IOException {
        try (InputStream in = ImageLoader.class.getClassLoader().getResourceAsStream(path)) {
            // A missing resource is reported as an IOException naming the path.
            if (in == null) {
                throw new IOException(path);
            }
            return in.readAllBytes();
        }
    }

    public Image decodeImage(byte[] data) {
        return ImageDecoder.decode(data);
    }

    public Image getErrorImage() {
        return ImageDecoder.getErrorImage();
    }
}
