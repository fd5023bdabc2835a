package app.sync;

/**
 * A backup or sync job as its events carry it (args[0] of the BACKUP_* and SYNC_* events).
 * Instances are map keys, so they keep equals and hashCode stable. Each getter may throw
 * DeviceAccessException when the job's state cannot be read.
 */
public interface BackupInfo extends BackupNode {

    boolean isActive();

    /** The job's local folder. */
    String getName();

    /** The job's node in the user's tree. */
    Object getNode();

    boolean isUploading();

    boolean isDownloading();

    boolean isInitialized();

    boolean isPaused();

    boolean isBusy();

    /** The job's files are tracked for their backup status. */
    boolean isTracked();

    /** A backup (one way) rather than a sync. */
    boolean isBackup();

    boolean isEnabled();

    boolean isLocked();

    /** A run is due that has not ended yet. */
    boolean isPending();

    /** The backup's files get a status (sync folders always do); isTracked under the status manager's name. */
    default boolean isStatusTracked() {
        return isTracked();
    }

    /** The last run's problem, or null. */
    Exception getProblem();

    /** The settings of the folder's backup set. */
    BackupInfo getDevice();

    default FileRecord getFileRecord() {
        return new FileRecord(getDirectory());
    }
}
