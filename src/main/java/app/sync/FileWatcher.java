package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Watches files and folders for changes.
 */
public interface FileWatcher {

    /** Reports the given FileEventTypes of file (and, for a folder, its subtree) to sink. */
    void addWatch(File file, Set events, FileEventListener sink) throws IOException;

    void removeWatch(FileEventListener sink);

    void dispose();
}
