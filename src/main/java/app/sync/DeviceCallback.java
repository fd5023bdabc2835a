package app.sync;

/**
 * A sync folder with a filter of its own.
 */
public interface DeviceCallback extends BackupInfo {
    PathFilter getFilter();
}
