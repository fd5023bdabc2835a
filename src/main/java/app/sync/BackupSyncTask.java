package app.sync;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The run of a backup element: builds the BackupJob of the element's local folder and device
 * folder and runs BackupTask to its end. A failed run throws DeviceAccessException: the thread
 * logs it and runs again after a minute.
 */
public class BackupSyncTask extends PrimarySyncTask {
    private final FilterMatcher matcher;

    public BackupSyncTask(SyncElement element, SyncOptions options) throws UnsupportedFilterException {
        super(element, options);
        matcher = FilterMatcherFactory.create(element.getSourcePath(), element.getFilter());
    }

    protected SyncStatus doSync() throws InterruptedException {
        BackupInfo info = SyncRuntime.getDefault().getBackupSettings().getInfo(element.getSourcePath());
        EventBus.getDefault().fire(AppEvent.BACKUP_STARTED, this, info);
        BackupJob job;
        try {
            job = new BackupJob(element.getSourcePath(), element.getFilter(), element.getTarget());
        } catch (FileNotFoundException e) {
            throw failed(info, e);
        } catch (FilterException e) {
            throw failed(info, e);
        }
        BackupTask task = new BackupTask(job);
        task.start(new LoggingTask(getLogger()));
        for (ListingSession session : getSessions()) {
            task.addTask(session);
        }
        while (!task.isFinished()) {
            if (isAborted()) {
                task.abort();
            }
            Thread.sleep(50);
        }
        // A file that failed (an upload cut off, say) fails the run, though BackupTask published it as done.
        Throwable problem = task.getProblem() != null ? task.getProblem() : BackupMonitor.getInstance().getProblem(job);
        if (problem != null) {
            throw failed(info, problem);
        }
        SyncStatus result = new SyncStatus();
        String[] names = new File(element.getSourcePath()).list();
        for (String name : names == null ? new String[0] : names) {
            result.getNames().add(name);
        }
        result.setTotal(result.getNames().size());
        result.setComplete(true);
        return result;
    }

    /** The run's failure, which the folder's paths and the status line show. */
    private DeviceAccessException failed(BackupInfo info, Throwable problem) {
        DeviceAccessException failure = new DeviceAccessException(problem);
        BackupMonitor.getInstance().publish(info, failure);
        return failure;
    }

    public PathFilter getFilter() {
        return filterOf(matcher);
    }
}
