package app.sync;

import java.io.File;

import org.slf4j.Logger;

/**
 * Decides which local files a backup takes: those under its root that its filter does not
 * exclude.
 */
public class BackupFilter {
    private final boolean transactional;
    private final boolean commitEach;
    private File root;
    private Logger log;
    private FilterMatcher matcher;

    public BackupFilter(boolean transactional, boolean commitEach) {
        this.transactional = transactional;
        this.commitEach = commitEach;
    }

    public void setRoot(File root, Logger log) {
        this.root = root;
        this.log = log;
    }

    /** A filter that cannot be read excludes nothing; the problem is logged. */
    public void setExcludes(NameListsRecord excludes) {
        matcher = null;
        if (excludes != null) {
            try {
                matcher = FilterMatcherFactory.create(root.getPath(), excludes);
            } catch (InterruptException e) {
                log.warn(e.getMessage());
            }
        }
    }

    /** The file's path below the root, '/'-separated. */
    private String relativePath(File file) {
        String rootPath = root.getPath();
        String path = file.getPath();
        return path.startsWith(rootPath + File.separator) ? path.substring(rootPath.length() + 1).replace(File.separatorChar, '/')
                : file.getName();
    }

    public boolean accept(File file, FileName name) {
        return matcher == null || matcher.isIncluded(file, relativePath(file));
    }

    /** Adds the accepted files below the given ones (and their bytes) to the counts. */
    public void collect(File[] files, int[] count, long[] bytes) {
        for (File file : files) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (accept(child, null)) {
                            collect(new File[] { child }, count, bytes);
                        }
                    }
                }
            } else if (file.isFile()) {
                count[0]++;
                bytes[0] += file.length();
            }
        }
    }
}
