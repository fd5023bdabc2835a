package app.sync;

/**
 * The sync engine's run-time state.
 */
public class SyncRuntime {
    private static final SyncRuntime INSTANCE = new SyncRuntime();

    private SyncRuntime() {
    }

    public static SyncRuntime getDefault() {
        return INSTANCE;
    }

    /** None until the sync engine downloads. */
    public TransferTracker getDownloadTracker() {
        return null;
    }
}
