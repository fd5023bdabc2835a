package app.sync;

/**
 * Renders an image file into a smaller image (ImageMagickConverter).
 */
public interface ImageConverter {
    byte[] renderImage(int maxWidth, int maxHeight, int quality, boolean formatBest, boolean scaleOnly) throws ImageException;

    boolean isSupportedImage();

    void dispose();
}
