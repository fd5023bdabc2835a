package app.sync;

import java.net.URL;

/**
 * A link to an address, added as a link file of the given name.
 */
class LinkSource implements TransferSource {
    private final URL url;
    private final String name;

    LinkSource(URL url, String name) {
        this.url = url;
        this.name = name;
    }

    public void importTo(FileStore store) throws SyncException {
        store.addLink(name, url.toString());
    }
}
