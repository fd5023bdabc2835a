package app.sync;

import java.io.File;

import org.slf4j.LoggerFactory;

/**
 * The sync or backup job of a local folder with a folder of a device. No job runs in this build,
 * so the job is idle: its states are all false.
 */
public class BackupInfoImpl implements BackupInfo {
    private final File directory;
    private final PathMatcher target;

    public BackupInfoImpl(File directory, PathMatcher target) {
        this.directory = directory;
        this.target = target;
    }

    public String getName() {
        return directory.getPath();
    }

    /** The job takes the filter saved for its folder from its next run on. */
    public void onSettingsSaved() throws StorageException, InterruptedException {
        LoggerFactory.getLogger(BackupInfoImpl.class).info("Filter of " + directory + " with " + target.getKey() + " saved");
    }

    public boolean isActive() {
        return false;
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
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isTracked() {
        return false;
    }
}
