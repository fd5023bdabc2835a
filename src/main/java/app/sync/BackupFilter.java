package app.sync;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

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
    private NameListsRecord excludes;
    private final Set<String> passThrough = new HashSet<String>();

    public BackupFilter(boolean transactional, boolean commitEach) {
        this.transactional = transactional;
        this.commitEach = commitEach;
    }

    /** The account's filter; setFileRecord points it at a folder. */
    public BackupFilter(NameListsRecord rules, boolean transactional) {
        this(transactional, transactional);
        excludes = rules;
    }

    /** Reads the pass-through paths; a missing file has none. */
    public void load(File file, Logger log) {
        this.log = log;
        try {
            if (file.exists()) {
                passThrough.addAll(Files.readAllLines(file.toPath()));
            }
        } catch (IOException e) {
            log.warn("Could not read " + file, e);
        }
    }

    public void setFileRecord(FileRecord record) {
        root = record.getRoot();
        setExcludes(excludes);
    }

    public void setRoot(File root, Logger log) {
        this.root = root;
        this.log = log;
    }

    /** A filter that cannot be read excludes nothing; the problem is logged. */
    public void setExcludes(NameListsRecord excludes) {
        this.excludes = excludes;
        matcher = null;
        if (excludes != null) {
            try {
                matcher = FilterMatcherFactory.create(root.getPath(), excludes);
            } catch (UnsupportedFilterException e) {
                log.warn(e.getMessage());
            }
        }
    }

    /** The file's path below the root, '/'-separated. */
    String relativePath(File file) {
        String rootPath = root.getPath();
        String path = file.getPath();
        return path.startsWith(rootPath + File.separator) ? path.substring(rootPath.length() + 1).replace(File.separatorChar, '/')
                : file.getName();
    }

    /** A reparse point (a link) is never taken. */
    public boolean accept(File file, FileName name) {
        if (AppContext.getServices().getService(FileSystemChecks.class).isReparsePoint(file)) {
            return false;
        }
        return matcher == null || passThrough.contains(relativePath(file)) || matcher.isIncluded(file, relativePath(file));
    }

    public boolean accepts(File file, FileName name) {
        return accept(file, name);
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
