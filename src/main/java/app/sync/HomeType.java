package app.sync;

/**
 * Where a node sits: the devices home itself or a folder below it.
 */
public enum HomeType {
    DEVICES_HOME, DEVICES_FOLDER
}
