package app.sync;

import java.io.File;
import java.io.IOException;

/**
 * The target file exists and may not be overwritten.
 */
public class FileExistsException extends IOException {

    public FileExistsException(File file) {
        super("File exists: " + file);
    }
}
