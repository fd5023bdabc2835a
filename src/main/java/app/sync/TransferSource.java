package app.sync;

import java.io.IOException;

/**
 * The content of an item that an import adds to a folder's store.
 */
interface TransferSource {
    void importTo(FileStore store) throws IOException, SyncException;
}
