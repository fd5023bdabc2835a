package app.sync;

/**
 * The two-way sync of a folder over its SyncDatabase. Not written yet: setting one up fails, so
 * a sync element's thread logs it and retries.
 */
public class FolderSyncTask extends PrimarySyncTask {
    public FolderSyncTask(SyncElement element, SyncDatabase database, SyncOptions options) throws SyncSetupException {
        super(element, options);
        throw new SyncSetupException("folder sync is not available yet");
    }

    protected SyncStatus doSync() {
        return null;
    }

    public PathFilter getFilter() {
        return null;
    }
}
