/*
 * Turns a paste of item references into a transfer task. A PasteOperation resolves the names,
 * specs and refs; these are copied into arrays and handed to one of two operations depending on
 * the target node's access. Edit-element permission takes precedence over add-links permission.
 * With neither, a DeviceAccessException with a localized message is thrown. Any SyncException
 * along the way is converted by ErrorMapper.
 */
package app.sync;

import java.util.Arrays;

public class PasteOperationFactory {
    public static TransferTask createTransferOperation(final StoredItem node,
                                                       final Destination target,
                                                       final ListingSession session,
                                                       final ItemRef[] refs)
            throws AccessException, DeviceAccessException {

        try {
            // Arrays.asList wraps the refs array as a fixed-size list backed by the array.
            PasteOperation transaction = new PasteOperation(target, node, null,
                    null, Arrays.asList(refs));
            transaction.execute();

            // These arrays are read after execute, so they hold the paste as resolved.
            FileName[] names = transaction.getFileNames().toArray(
                    new FileName[0]);
            NodeSpec[] specs = transaction.getNodeSpecs().toArray(
                    new NodeSpec[0]);
            ItemRef[] nodeRefs = transaction.getItemRefs().toArray(
                    new ItemRef[0]);

            AccessLevel access = node.getAccess();
            FileStore store = (FileStore)node.getStore();

            // Checked in this order, so a node that allows both permissions always gets
            // ElementEditOperation.
            if (access.allows(Permission.EDIT_ELEMENT)) {
                return new ElementEditOperation(store,
                        nodeRefs, names, specs).perform();
            } else if (access.allows(Permission.ADD_LINKS)) {
                return new LinkAddOperation(store, nodeRefs,
                        names, specs).perform();
            } else {
                throw new DeviceAccessException(Messages
                        .getString("Error.MFolder.NoWriteAccess"));
            }
        } catch (SyncException error) {
            throw ErrorMapper.map(error);
        }
    }
}
