package app.sync;

/**
 * A change of a stored folder with items given by reference, each under its own name.
 */
abstract class TransferTask {
    protected final FileStore store;
    protected final ItemRef[] refs;
    protected final FileName[] names;
    protected final NodeSpec[] specs;

    TransferTask(FileStore store, ItemRef[] refs, FileName[] names, NodeSpec[] specs) {
        this.store = store;
        this.refs = refs;
        this.names = names;
        this.specs = specs;
    }

    /** Makes the change; the first item that fails stops it. */
    abstract TransferTask perform() throws SyncException;
}
