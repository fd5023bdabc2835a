package app.sync;

/**
 * Keeps the transfers of one kind (backups, syncs, downloads), which the user may pause.
 */
public interface TransferTracker {

    boolean isPaused();
}
