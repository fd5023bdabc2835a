package app.sync;

/**
 * Adds links to the items to the folder, each under its name (ADD_LINKS rights): a link holds
 * the item's device path ("lanladex-nas/share/folder/file").
 */
class LinkAddOperation extends TransferTask {
    LinkAddOperation(FileStore store, ItemRef[] refs, FileName[] names, NodeSpec[] specs) {
        super(store, refs, names, specs);
    }

    TransferTask perform() throws SyncException {
        for (int i = 0; i < refs.length; i++) {
            String path = "";
            ChildEntry entry = (ChildEntry) refs[i];
            for (; entry instanceof RemoteNode; entry = entry.getParent()) {
                path = "/" + entry.getPath() + path;
            }
            store.addLink(names[i].getName(), ((NasDevice) entry).getLabel() + path);
        }
        return this;
    }
}
