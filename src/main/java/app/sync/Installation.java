package app.sync;

/**
 * A component installation (ComponentInstallation).
 */
public interface Installation {
}
