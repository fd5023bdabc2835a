package app.sync;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.stream.Stream;

import org.slf4j.LoggerFactory;

/**
 * The sync or backup job of a local folder with a folder of a device. It is initialized once a
 * run ended, and keeps that run's problem; it is active, busy while its runner runs, and its
 * other run states are false.
 */
public class BackupInfoImpl implements FilteredBackupInfo {
    private final File directory;
    private final PathMatcher target;
    private final boolean backup;
    private volatile boolean initialized;
    private volatile Exception problem;

    public BackupInfoImpl(File directory, PathMatcher target) {
        this(directory, target, false);
    }

    public BackupInfoImpl(File directory, PathMatcher target, boolean backup) {
        this.directory = directory;
        this.target = target;
        this.backup = backup;
    }

    /** A run ended, with its problem or null. */
    void setResult(Exception problem) {
        this.problem = problem;
        initialized = true;
    }

    public String getPath() {
        return directory.getPath();
    }

    public File getDirectory() {
        return directory;
    }

    public PathMatcher getPathMatcher() {
        return target;
    }

    public boolean isBackup() {
        return backup;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isPending() {
        return false;
    }

    public Exception getProblem() {
        return problem;
    }

    public BackupInfo getDevice() {
        return this;
    }

    public String getName() {
        return directory.getPath();
    }

    /**
     * Adds the device folder to the sync folders (or backups) and starts its runner, as the typed
     * commands do; the job takes the filter saved for its folder from its next run on.
     */
    public void onSettingsSaved() throws StorageException, InterruptedException {
        AccountSession session = AppContext.session();
        if (session == null || session.getRoot() == null) {
            LoggerFactory.getLogger(BackupInfoImpl.class).info("Filter of " + directory + " saved; no user is logged in to run it");
            return;
        }
        RemoteFolder folderNode;
        try {
            folderNode = (RemoteFolder) UserContext.getInstance().resolve(new FilePath(target.getKey()), false);
        } catch (FileNotFoundException e) {
            throw new DeviceAccessException(e);
        } catch (FilterException e) {
            throw new DeviceAccessException(e);
        }
        FolderContext folder = FolderContext.forPath(session, target.getKey());
        if (folder.getSyncInfo() == null) {
            Command command = new FolderBackupCommand(folder, FilterStore.getInstance().find(target));
            command.submit();
            command.complete();
        }
        FolderCommand.startRunner(session, folder, folderNode, backup);
    }

    /** A job that is set runs: the status line follows its events. */
    public boolean isActive() {
        return true;
    }

    public Object getNode() {
        return target;
    }

    public boolean isUploading() {
        return false;
    }

    public boolean isDownloading() {
        return false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPaused() {
        return false;
    }

    /** A run of the folder's runner is going on. */
    public boolean isBusy() {
        return runners().anyMatch(SyncRunner::isBusy);
    }

    public boolean isTracked() {
        return true;
    }

    /** The filter of the folder's runner, or null before its run starts. */
    public PathFilter getFilter() {
        return runners().findFirst().map(SyncRunner::getState).orElse(null);
    }

    /** The runners of the folder: none before its run is set. */
    private Stream<SyncRunner> runners() {
        return SyncRuntime.getDefault().getRunners().stream()
                .filter(runner -> runner.syncElement.getSourcePath().equals(getPath()));
    }
}
