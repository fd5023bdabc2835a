package app.sync;

import java.io.File;

/**
 * The transfer of one file.
 */
public class TransferEvent {
    private final File file;

    public TransferEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
