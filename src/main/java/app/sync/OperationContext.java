package app.sync;

/**
 * Where a paste's per-item operations come from.
 */
public interface OperationContext {
    Factory getFactory();

    interface Factory {
        TransferOperation create(FileName name, NodeSpec spec, long modified, long size, NodeSpec sourceSpec,
                long sourceModified, long sourceSize, boolean writable);
    }
}
