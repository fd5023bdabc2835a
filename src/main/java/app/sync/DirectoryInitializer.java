package app.sync;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lays out a new store directory: an empty index (the journal makes its first segment on open).
 */
public class DirectoryInitializer {
    private static final Logger log = LoggerFactory.getLogger(DirectoryInitializer.class);

    private final File dir;
    private final String name;

    public DirectoryInitializer(File dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    public void initialize(File directory) {
        log.info("Creating store " + name + " in " + dir);
        new RandomAccessDataFile(directory).syncIndex(0, true);
    }
}
