/*
 * Node whose matcher, path and directory accessors all return null; the status manager uses one as
 * its wildcard listener key.
 */
package app.sync;

import java.io.File;

class NullBackupNode implements BackupNode {
    public PathMatcher getPathMatcher() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public File getDirectory() {
        return null;
    }
}
