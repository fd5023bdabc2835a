package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

/**
 * Watches a sync task's local folder through the FileWatcher service: each path changed since the
 * task's runs is marked dirty in the backup status and the task has work pending.
 */
class SyncMonitor implements FileEventListener {
    private final PrimarySyncTask task;

    SyncMonitor(PrimarySyncTask task) {
        this.task = task;
    }

    void start() throws IOException {
        FileWatcher devices = AppContext.getServices().getRegistry().get(FileWatcher.class);
        if (devices != null) {
            devices.addWatch(new File(task.element.getSourcePath()), EnumSet.allOf(FileEventType.class), this);
        }
    }

    /** Ends the watch, as the task runs no more. */
    void stop() {
        FileWatcher devices = AppContext.getServices().getRegistry().get(FileWatcher.class);
        if (devices != null) {
            devices.removeWatch(this);
        }
    }

    /** A file the task's run wrote, as that run left it, is no local change. */
    public void onFileEvent(FileEvent event) {
        if (event.getFile() != null && task.isSynced(event.getFile())) {
            return;
        }
        BackupStatusManager status = task.getBackupStatus();
        BackupInfo info = SyncRuntime.getDefault().getBackupSettings().getInfo(task.element.getSourcePath());
        if (status != null && info != null && event.getFile() != null) {
            String path = new File(info.getPath()).toPath().relativize(event.getFile().toPath()).toString();
            status.markDirty(path.replace(File.separatorChar, '/'), info);
        }
        task.markStored(false);
    }
}
