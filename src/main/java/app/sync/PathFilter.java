package app.sync;

import java.io.File;

/**
 * The filter of a synced folder: whether a path below it is included.
 */
public interface PathFilter {
    boolean includes(PathMatch match, String path);

    boolean includesFile(File file, String path);
}
