package app.sync;

import java.io.File;

/**
 * A local folder that is backed up or synced with a device folder, as the status manager keys it.
 */
public interface BackupNode {
    PathMatcher getPathMatcher();

    /** The folder's local path. */
    String getPath();

    File getDirectory();
}
