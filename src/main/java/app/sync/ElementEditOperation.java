package app.sync;

/**
 * Copies the items into the folder, each under its name (EDIT_ELEMENT rights).
 */
class ElementEditOperation extends TransferTask {
    ElementEditOperation(FileStore store, ItemRef[] refs, FileName[] names, NodeSpec[] specs) {
        super(store, refs, names, specs);
    }

    TransferTask perform() throws SyncException {
        for (int i = 0; i < refs.length; i++) {
            store.copy(refs[i], names[i]);
        }
        return this;
    }
}
