package app.sync;

/**
 * Shows the devices' storage as a drive of the local file system.
 */
public interface FileSystemIntegration {
}
