package app.sync;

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

    public void importTo(FileStore store) throws SyncException {
        store.write(FileName.forName(name), url::openStream);
    }
}
