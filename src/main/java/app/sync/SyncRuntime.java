package app.sync;

/**
 * The sync engine's run-time state.
 */
public class SyncRuntime {
    private static final SyncRuntime INSTANCE = new SyncRuntime();

    private final BackupSettings backupSettings = new BackupSettings();
    private BackupStatusManager backupStatus;

    private SyncRuntime() {
    }

    public BackupSettings getBackupSettings() {
        return backupSettings;
    }

    /** The status of the backed-up paths, made on first use (it looks up the services). */
    public synchronized BackupStatusManager getBackupStatus() {
        if (backupStatus == null) {
            backupStatus = new BackupStatusManager(backupSettings);
        }
        return backupStatus;
    }

    public static SyncRuntime getDefault() {
        return INSTANCE;
    }

    /** None until the sync engine downloads. */
    public TransferTracker getDownloadTracker() {
        return null;
    }
}
