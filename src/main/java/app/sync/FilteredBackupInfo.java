package app.sync;

/**
 * A sync folder with a filter of its own.
 */
public interface FilteredBackupInfo extends BackupInfo {
    PathFilter getFilter();
}
