/*
 * Gives an upload the bytes and length of a local file, keeping at most one stream open;
 * openStream and dispose synchronize on the instance so they never leave two streams open.
 */
package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a local file.
 */
public class FileUploadSource implements UploadSource {
    private final File file;
    private InputStream in;

    public FileUploadSource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public synchronized InputStream openStream() throws IOException {
        // Closes any stream from an earlier openStream first, so each call starts from the file's
        // beginning.
        dispose();
        in = new FileInputStream(file);
        return in;
    }

    public long getLength() {
        return file.length();
    }

    public synchronized void dispose() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignore) {
            }
            in = null;
        }
    }
}
