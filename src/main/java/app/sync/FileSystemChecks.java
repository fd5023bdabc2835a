package app.sync;

import java.io.File;

/**
 * File-name and file-system checks of the platform.
 */
public interface FileSystemChecks {
    boolean isReparsePoint(File f);

    boolean hasExactCase(File f);

    boolean isValidFileName(String name);

    String toValidFileName(String fileName);

    /** Reconnects the network drive that root lies on, if it is disconnected. */
    void restoreNetworkConnection(File root);
}
