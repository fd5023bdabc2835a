package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The outcome of each backup's last run: null when it succeeded, else its problem. The backed-up
 * or synced folder's status and the status line follow it.
 */
public class BackupMonitor {
    private static final BackupMonitor INSTANCE = new BackupMonitor();
    private static final Logger log = LoggerFactory.getLogger(BackupMonitor.class);
    private final Map<BackupJob, Exception> results = new HashMap<BackupJob, Exception>();

    public static BackupMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void publish(BackupJob job, Exception problem) {
        results.put(job, problem);
        publish(SyncRuntime.getDefault().getBackupSettings().getInfo(job.getSourcePath()), problem);
        if (problem != null) {
            log.warn(job.getDisplayName() + ": " + problem.getMessage());
        }
    }

    /** The folder's paths turn backed up (synchronized after a sync run), or show the problem; the status line follows. */
    public synchronized void publish(BackupInfo info, Exception problem) {
        if (info instanceof BackupInfoImpl) {
            ((BackupInfoImpl) info).setResult(problem);
            BackupStatusManager status = SyncRuntime.getDefault().getBackupStatus();
            if (problem == null) {
                status.markSafe(null, info);
            } else {
                status.notifyUpdate(info);
            }
        }
        boolean sync = info != null && !info.isBackup();
        EventBus.getDefault().fire(problem == null ? (sync ? AppEvent.SYNC_FINISHED : AppEvent.BACKUP_FINISHED)
                : (sync ? AppEvent.SYNC_FAILED : AppEvent.BACKUP_FAILED), this, info);
    }

    public synchronized Exception getProblem(BackupJob job) {
        return results.get(job);
    }
}
