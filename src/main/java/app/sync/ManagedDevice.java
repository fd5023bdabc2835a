package app.sync;

/**
 * A device with an owner, a connection state and a label.
 */
public interface ManagedDevice extends FileNode {

    /**
     * Owner of the device; may differ from the local user.
     */
    ServerConfig getOwner();

    boolean isConnected();

    String getLabel();
}
