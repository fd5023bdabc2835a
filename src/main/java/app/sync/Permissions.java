package app.sync;

/**
 * The permissions of a node.
 */
public class Permissions {
    /** The permissions of the devices' home: the devices can be listed. */
    public static final Permissions DEVICES_HOME = new Permissions();

    /** Whether the given right is held; these permissions record no rights beyond their kind. */
    public boolean allows(byte right) {
        return false;
    }
}
