package app.sync;

import java.io.File;

/**
 * Small helpers for local files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** True when file exists with the given size and modification time. */
    public static boolean isUpToDate(File file, long size, long modified) {
        return file.isFile() && file.length() == size && file.lastModified() == modified;
    }
}
