package app.sync;

/**
 * Wakes a sync thread when its element's node changes, so the change is taken at once.
 */
class SyncThreadListener implements Runnable {
    private final SyncThread thread;

    SyncThreadListener(SyncThread thread) {
        this.thread = thread;
    }

    public void run() {
        synchronized (thread) {
            thread.notifyAll();
        }
    }
}
