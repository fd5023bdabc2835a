package app.sync;

/**
 * A backup or sync job as its events carry it (args[0] of the BACKUP_* and SYNC_* events).
 * Instances are map keys, so they keep equals and hashCode stable. Each getter may throw
 * DeviceAccessException when the job's state cannot be read.
 */
public interface BackupInfo {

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
}
