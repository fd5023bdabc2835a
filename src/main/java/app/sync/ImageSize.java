/*
 * Holds a fixed width and height in pixels, exposed through Dimensions.
 */
package app.sync;

/**
 * The size of an image in pixels.
 */
public class ImageSize implements Dimensions {
    private final int width;
    private final int height;

    /**
     * No range check: zero or negative sizes are stored as given.
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
