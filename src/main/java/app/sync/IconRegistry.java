package app.sync;

/**
 * The program's icons.
 */
public class IconRegistry {
    private static final IconRegistry INSTANCE = new IconRegistry();

    public static IconRegistry getInstance() {
        return INSTANCE;
    }

    public static ImageLoader getAddUserIcon() {
        return new ImageLoader("preferences/user_add.png");
    }

    public static ImageLoader getAdminUserIcon() {
        return new ImageLoader("preferences/user_admin.png");
    }

    public static ImageLoader getDefaultUserIcon() {
        return new ImageLoader("preferences/user.png");
    }

    public static ImageLoader getDeleteIcon() {
        return new ImageLoader("misc/delete.png");
    }

    /** A holder of the device icon, for a view that shows devices; the view disposes it. */
    public ImageHolder createHolder() {
        return new ImageLoader("roof/device.png").load();
    }

    /** The icon of a match's item (size is the wanted size in pixels). */
    public static ImageDescriptor getIcon(PathMatch match, int size) {
        return new ImageLoader(match instanceof RemoteMatch && ((RemoteMatch) match).isFile()
                ? "page_white.png" : "folder/FP_small.png");
    }

    public static ImageDescriptor getNodeIcon(ChildEntry node, boolean large) {
        return new ImageLoader("roof/device.png");
    }
}
