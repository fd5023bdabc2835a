package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

/**
 * Watches a sync task's local folder through the DeviceList service: each changed path is marked
 * dirty in the backup status and the task has work pending.
 */
class SyncMonitor implements FileEventListener {
    private final PrimarySyncTask task;

    SyncMonitor(PrimarySyncTask task) {
        this.task = task;
    }

    void start() throws IOException {
        DeviceList devices = (DeviceList) AppContext.getServices().getRegistry().get(DeviceList.class);
        if (devices != null) {
            devices.addWatch(new File(task.element.getSourcePath()), EnumSet.allOf(FileEventType.class), this);
        }
    }

    public void onFileEvent(FileEvent event) {
        BackupStatusManager status = task.getBackupStatus();
        BackupInfo info = SyncRuntime.getDefault().getBackupSettings().getInfo(task.element.getSourcePath());
        if (status != null && info != null && event.getFile() != null) {
            String path = new File(info.getPath()).toPath().relativize(event.getFile().toPath()).toString();
            status.markDirty(path.replace(File.separatorChar, '/'), info);
        }
        task.markStored(false);
    }
}
