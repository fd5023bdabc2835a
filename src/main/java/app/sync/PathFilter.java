package app.sync;

import java.io.File;

/**
 * Tells which paths (relative, '/'-separated) a sync or backup takes.
 */
public interface PathFilter {
    boolean includes(PathMatch match, String path);

    boolean includesFile(File file, String path);
}
