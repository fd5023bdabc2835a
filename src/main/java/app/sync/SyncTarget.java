package app.sync;

/**
 * What a sync applies to: SyncRunnable prepares and finishes it, the versioned listeners hand it
 * each newer state and notice.
 */
public interface SyncTarget {

    void prepare() throws InterruptedException, ApplicationException;

    void finish(boolean done);

    void update(VersionedData state);

    void applyEntry(EntryData state);

    void applyFile(FileData state);

    void handleNotice(Notice notice);

    void handleConflict(Notice notice);

    void handleError(Notice notice);

    static void applyEntry(SyncTarget target, EntryData state) {
        target.applyEntry(state);
    }
}
