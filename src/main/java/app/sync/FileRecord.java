package app.sync;

import java.io.File;

/**
 * The local folder whose files a backup set records.
 */
public class FileRecord {
    private final File root;

    public FileRecord(File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }
}
