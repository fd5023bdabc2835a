package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The content at an address, downloaded into a file of the given name.
 */
class DownloadSource implements TransferSource {
    private final URL url;
    private final String name;

    DownloadSource(URL url, String name) {
        this.url = url;
        this.name = name;
    }

    /** The address is read before the file is made, so one that gives no content leaves no file. */
    public void importTo(FileStore store) throws SyncException {
        try (InputStream content = url.openStream()) {
            store.write(FileName.forName(name), () -> content);
        }
        catch (IOException e) {
            throw new SyncException(new IOException(Messages.getString("EditPasteAction.10", url), e));
        }
    }
}
