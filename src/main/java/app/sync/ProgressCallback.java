package app.sync;

/**
 * Told when a file transfer ends.
 */
public interface ProgressCallback {
    void onDone(TransferEvent e);

    void onFailure(TransferEvent e, StorageException error);
}
