/*
 * Imports one item into a target folder. The target's folder store first turns the requested name
 * into one that is unique there, then the subclass's createSource builds a transfer source for
 * that name and the source imports itself into the store. A SyncException from the import is
 * rethrown as a TransferException.
 */
package app.sync;

import java.io.IOException;

/**
 * Imports one item into a folder under a name made unique there; createSource gives its content.
 */
abstract class BaseTask {
    protected final ListingSession session;
    protected final NameMapper namer;

    BaseTask(ListingSession session, NameMapper namer) {
        this.session = session;
        this.namer = namer;
    }

    protected abstract TransferSource createSource(FileName fileName, Object target) throws IOException;

    void importTo(ItemKind target, FileName fileName) throws IOException, TransferException, RetryException,
            InterruptedException, StorageException, ServerException, AuthenticationException {
        // The target must be a DeviceFolder; any other ItemKind fails here with a
        // ClassCastException.
        FileStore store = ((DeviceFolder) target).getFolder().getStore();
        try {
            // The unique name is chosen before createSource, so the source is built for the final
            // name.
            createSource(store.uniqueName(fileName.getName()), target).importTo(store);
        }
        catch (SyncException e) {
            // Rethrown with the cause's message and the cause itself, leaving out the
            // SyncException wrapper.
            throw new TransferException(e.getCause().getMessage(), e.getCause());
        }
    }
}
