package app.sync;

import java.io.File;
import java.io.IOException;

/**
 * A device file that can be previewed: its remote path and its file system.
 */
public interface DeviceFiles {
    boolean canPreview();

    FileName getRemotePath();

    DeviceFiles getFileSystem();

    /** The path of an up-to-date copy under localRoot, or null. */
    String findLocalCopy(String localRoot);

    File download(File dir, FileName name, boolean force, TransferOptions options)
            throws IOException, InterruptedException, AuthenticationException;
}
