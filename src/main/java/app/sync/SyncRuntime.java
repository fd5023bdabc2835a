package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync engine's run-time state.
 */
public class SyncRuntime {
    private static final SyncRuntime INSTANCE = new SyncRuntime();
    private final List<SyncRunner> runners = new ArrayList<SyncRunner>();

    private final BackupSettings backupSettings = new BackupSettings();
    private BackupStatusManager backupStatus;
    private final ListenerMultimap listeners = new ListenerMultimap();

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

    /** The local folder watchers, by the node they serve. */
    public ListenerMultimap getListeners() {
        return listeners;
    }

    public static SyncRuntime getDefault() {
        return INSTANCE;
    }

    public static SyncRuntime getInstance() {
        return INSTANCE;
    }

    /** The runners of a node's group: one runtime holds them all. */
    public SyncRuntime forNode(Object node) {
        return this;
    }

    /**
     * The runner of a node's backup, or of its folder's two-way sync, made (not started) on first
     * use. A node runs one of them: the other one's runner ends, outside the lock, since its
     * thread may need this runtime to end.
     */
    public SyncRunner getRunner(FolderBackupTask node, boolean backup) throws InterruptedException {
        List<SyncRunner> ended = new ArrayList<SyncRunner>();
        SyncRunner runner;
        synchronized (this) {
            for (SyncRunner old : getRunners()) {
                if (old.syncElement.getNode() == node && old.syncElement.isBackup() == backup) {
                    return old;
                }
                if (old.syncElement.getNode().getHandle().equals(node.getHandle())) {
                    // The backup was set again, or its folder now syncs.
                    ended.add(old);
                    runners.remove(old);
                }
            }
            runner = new SyncRunner(new SyncElement(node, backup), new SyncOptions(true, !backup));
            runners.add(runner);
        }
        for (SyncRunner old : ended) {
            old.stopAndWait();
        }
        return runner;
    }

    /** Starts, after delay ms, the runners that are not started. */
    public void start(long delay) throws InterruptedException {
        Thread.sleep(delay);
        for (SyncRunner runner : getRunners()) {
            if (!runner.isStarted()) {
                runner.start();
            }
        }
    }

    /** Stops every runner and waits for its thread to end. */
    public void stop() throws InterruptedException {
        for (SyncRunner runner : getRunners()) {
            runner.stopAndWait();
        }
    }

    public synchronized List<SyncRunner> getRunners() {
        return new ArrayList<SyncRunner>(runners);
    }

    /** None until the sync engine downloads. */
    public TransferTracker getDownloadTracker() {
        return null;
    }
}
