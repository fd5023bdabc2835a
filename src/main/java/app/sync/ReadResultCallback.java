/*
 * Read callback that reads the owner's store with the configured force-refresh flag and an empty
 * key, and passes the bytes to the handler. It does this on completion and also on failure; finish
 * does nothing. Access and sync errors are dropped.
 */
package app.sync;

class ReadResultCallback implements ReadCallback {
    final StoredItem owner;
    private final ByteHandler handler;
    private final boolean forceRefresh;

    ReadResultCallback(StoredItem owner, ByteHandler handler, boolean forceRefresh) {
        this.owner = owner;
        this.handler = handler;
        this.forceRefresh = forceRefresh;
    }
    
    @Override
    public void complete(Update operation, boolean update) {
        try {
            handler.accept(owner.getStore().read(forceRefresh, new byte [0]));
        } catch(AccessException | SyncException e) {
        } catch (InterruptedException e) {
            // Restores the interrupted flag, which catching the exception clears, so callers up
            // the stack can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void fail(Update operation) {
        complete(null, true);
    }
    
    @Override
    public void finish(Update operation, boolean update) {
    }
}
