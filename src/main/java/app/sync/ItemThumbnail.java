package app.sync;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

/**
 * The thumbnail of an image file of the device for the file list: ImageMagick renders it from the
 * file's data off the UI thread, ThumbnailImage decodes it; a file that ImageMagick can't read
 * shows the error image.
 */
class ItemThumbnail implements ImageSource, ImageFile, TransferContext {
    static final int SIZE = 16;
    private final RemoteFile file;
    private byte[] data;

    ItemThumbnail(RemoteFile file) {
        this.file = file;
    }

    /** Only jpg, jpeg, gif and png files have thumbnails. */
    static boolean isImage(String name) {
        return name.toLowerCase().matches(".*\\.(jpe?g|gif|png)");
    }

    public InputStream openInputStream() throws IOException {
        return file.openStream();
    }

    public String getName() {
        return file.getName();
    }

    public ImageHolder toHolder() {
        return new LazyImage(this);
    }

    public byte[] readData() throws IOException {
        try {
            ImageConverter converter = new ImageMagickConverter(this);
            try {
                return converter.renderImage(SIZE, SIZE, -1, false, false);
            }
            finally {
                converter.dispose();
            }
        }
        catch (ImageException e) {
            throw new IOException(e);
        }
    }

    public Image decodeImage(byte[] data) {
        this.data = data;
        return new ThumbnailImage(this, SIZE).createImage();
    }

    public Image getErrorImage() {
        return ImageDecoder.getErrorImage();
    }

    public Object getId() {
        return file.getPath();
    }

    public int getRevision() {
        return (int) file.getModifiedTime();
    }

    public byte[] getData() {
        return data;
    }
}
