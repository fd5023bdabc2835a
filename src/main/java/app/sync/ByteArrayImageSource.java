/*
 * Image descriptor whose image is produced by passing the byte array given at construction to
 * ImageDecoder each time createImage runs.
 */
package app.sync;

import org.eclipse.swt.graphics.Image;

class ByteArrayImageSource extends ImageDescriptor {
    final IconPanel owner;

    private final byte[] imageBytes;

    ByteArrayImageSource(final IconPanel owner, final byte[] imageBytes){
        super();
        this.owner = owner;
        this.imageBytes = imageBytes;
    }

    @Override
    protected Image createImage() {
        return ImageDecoder.decode(
            imageBytes);
    }
}
