package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The outcome of each backup's last run: null when it succeeded, else its problem.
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
        if (problem != null) {
            log.warn(job.getDisplayName() + ": " + problem.getMessage());
        }
    }

    public synchronized Exception getProblem(BackupJob job) {
        return results.get(job);
    }
}
