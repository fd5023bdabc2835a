package app.sync;

import org.eclipse.swt.graphics.Image;

/**
 * An image that is decoded from raw image data.
 *
 */
class ImageFromBytes extends ImageDescriptor {

    final PropertiesPage owner;

    /**
     * Constructor.
     *
     * @param page the page to which this image belongs
     * @param bytes raw image data
     */
    ImageFromBytes (PropertiesPage page, byte[] bytes) {
        super();

        owner = page;
        // The array is stored, not copied, so later changes by the caller alter what createImage
        // decodes.
        imageBytes = bytes;
    }


    @Override
    protected Image createImage() {
        // Decoding is deferred until this is called; the constructor only keeps the bytes.
        return ImageDecoder.decode (imageBytes);
    }

    private final byte[] imageBytes;

}
