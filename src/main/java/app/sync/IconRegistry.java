package app.sync;

/**
 * The program's icons.
 */
public class IconRegistry {
    private static final IconRegistry INSTANCE = new IconRegistry();

    public static IconRegistry getInstance() {
        return INSTANCE;
    }

    /** A holder of the device icon, for a view that shows devices; the view disposes it. */
    public ImageHolder createHolder() {
        return new ImageLoader("roof/device.png").load();
    }
}
