package app.sync;

/**
 * Name and parent of a '/'-separated path, as the SFTP file access uses them.
 */
public final class PathNames {
    private PathNames() {
    }

    /** The part after the last '/': "/a/b" gives "b", "/" gives "". */
    public static String getName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path before the last '/': "/a/b" gives "/a", "/a" gives "/". */
    public static String getParentPath(String path) {
        int index = path.lastIndexOf('/');
        return index <= 0 ? "/" : path.substring(0, index);
    }

    /** The parent path ending with '/': "/a/b" gives "/a/", "/a" gives "/". */
    public static String getParentDirectory(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }
}
