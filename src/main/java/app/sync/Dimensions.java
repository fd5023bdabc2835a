package app.sync;

/**
 * The width and height of an image.
 */
public interface Dimensions {
    int getWidth();

    int getHeight();
}
