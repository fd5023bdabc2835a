package app.sync;

import java.io.IOException;

/**
 * A file was left out of a transfer.
 */
public class FileSkippedException extends IOException {
    public FileSkippedException(String message) {
        super(message);
    }
}
