package app.sync;

import java.io.File;

/**
 * An open remote file: where its content ends and how more of it is sent.
 */
public interface FileHandle {
    long getOffset();

    Transfer getTransfer();

    /** Sends a local file's content from an offset. */
    interface Transfer {
        void transfer(File file, long offset);
    }
}
