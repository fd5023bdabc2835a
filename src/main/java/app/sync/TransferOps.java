/*
 * Transfers items into a target folder one at a time: a move hands each item to the folder, and a
 * copy uploads each file's content under a label or its own path. The first failure stops the
 * loop, and the items before it stay transferred.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Moves or copies device items into a device folder.
 */
final class TransferOps {
    private TransferOps() {
    }

    static void move(RemoteFolder target, ItemEvent event, ListingSession session, ChildEntry[] items,
            FileName[] labels) throws DeviceAccessException {
        for (ChildEntry item : items) {
            target.moveInto(event, item);
        }
    }

    /** Copies files (folders are refused); labels, when given, name the copies. */
    static void copy(RemoteFolder target, ItemEvent event, ListingSession session, ChildEntry[] items,
            FileName[] labels) throws IOException, TransferException {
        for (int i = 0; i < items.length; i++) {
            if (!(items[i] instanceof RemoteFile)) {
                throw new TransferException("only files can be copied: " + items[i], null);
            }
            final RemoteFile file = (RemoteFile) items[i];
            // When labels is not null it must be at least as long as items, because labels[i]
            // names the copy of items[i].
            FileName name = labels != null ? labels[i] : file.getPath();
            try {
                target.uploadFile(new ContentSource() {
                    public InputStream openStream() throws IOException {
                        return ((RemoteFileContent) file.createContent()).getInputStream();
                    }
                }, name, session, false);
            } catch (AuthenticationException e) {
                // An AuthenticationException from the upload reaches the user as a cancelled copy,
                // and it is kept as the cause.
                throw new TransferException("copy cancelled", e);
            }
        }
    }
}
