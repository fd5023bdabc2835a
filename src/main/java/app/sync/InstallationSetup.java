package app.sync;

/**
 * The options a new installation is created with.
 */
public interface InstallationSetup extends InstallOptions {
}
