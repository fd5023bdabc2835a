package app.sync;

import org.eclipse.swt.graphics.Image;

/**
 * Describes an image that is created when it is needed.
 */
public abstract class ImageDescriptor {
    /** The hash of the description; subclasses mix in what tells their images apart. */
    protected int hash;

    protected abstract Image createImage();

    public boolean isIcon() {
        return true;
    }
}
