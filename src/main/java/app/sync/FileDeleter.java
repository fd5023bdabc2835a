package app.sync;

import java.io.File;

/**
 * Deletes a file, or a folder with everything in it.
 */
public final class FileDeleter {
    private FileDeleter() {
    }

    /** True when file is gone afterwards; a symbolic link is removed, not followed. */
    public static boolean delete(File file) {
        File[] children = java.nio.file.Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
