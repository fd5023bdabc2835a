package app.sync;

import org.eclipse.swt.graphics.Image;

/**
 * Describes an image that is created when it is needed.
 */
public abstract class ImageHolder2 {
    protected abstract Image createImage();
}
