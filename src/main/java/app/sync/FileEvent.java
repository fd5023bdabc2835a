/*
 * Pairs a file with the kind of change seen for it, as handed to a FileEventListener.
 */
package app.sync;

import java.io.File;

public class FileEvent {
    private final File file;
    private final FileEventType type;

    public FileEvent(File file, FileEventType type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public FileEventType getType() {
        return type;
    }
}
