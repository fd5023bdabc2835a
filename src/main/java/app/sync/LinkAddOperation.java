package app.sync;

/**
 * Adds links to the items to the folder, each under its name (ADD_LINKS rights).
 */
class LinkAddOperation extends TransferTask {
    LinkAddOperation(FileStore store, ItemRef[] refs, FileName[] names, NodeSpec[] specs) {
        super(store, refs, names, specs);
    }

    TransferTask perform() throws SyncException {
        for (int i = 0; i < refs.length; i++) {
            store.addLink(names[i].getName(), ((ChildEntry) refs[i]).getPath().toString());
        }
        return this;
    }
}
