package app.sync;

import java.io.File;

/**
 * One run of a folder's backup: the local folder and its filter, and the device folder that
 * receives the copy (the job is that folder's ItemKind).
 */
public class BackupJob extends DeviceFolder {
    private final SourceLocation source;
    private volatile boolean aborted;
    private volatile boolean released;

    public BackupJob(String sourcePath, NameListsRecord excludes, RemoteFolder target) {
        super(target);
        source = new SourceLocation(sourcePath, excludes);
    }

    public String getDisplayName() {
        return new File(source.getPath()).getName();
    }

    public String getLoggerName() {
        return BackupTask.class.getName();
    }

    public SourceLocation getSource() {
        return source;
    }

    public String getSourcePath() {
        return source.getPath();
    }

    /** The report of the last committed run; none is kept, so the run counts its files. */
    public ProgressReport getLastReport() {
        return null;
    }

    public Object getLastTransaction() {
        return null;
    }

    public boolean isValid() {
        return !released;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void abort() {
        aborted = true;
    }

    /** Ends the run with its last report entry; the device commits each upload as it ends. */
    public BackupJob commit(ReportEntry entry, boolean keepOpen) throws StorageException {
        return this;
    }

    public void finish() {
    }

    public void notifyEvent(EventType type, Object data) {
        node.notifyEvent(type, data);
    }

    public void release() {
        released = true;
    }
}
