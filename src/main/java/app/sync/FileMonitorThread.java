/*
 * Loops on this thread: it blocks in takeCompletion, then hands each non-null watch to the owner's
 * processEvents.
 */
package app.sync;

/**
 * Drains FileWatcherImpl's completion port until the watcher is disposed.
 */
class FileMonitorThread extends Thread {
    private final FileWatcherImpl owner;

    FileMonitorThread(FileWatcherImpl owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            FileWatch watch = owner.takeCompletion();
            synchronized (owner) {
                // Checked under the owner's lock after each completion; once monitorThread points
                // elsewhere, the thread ends.
                if (owner.monitorThread != this) {
                    return;
                }
            }
            if (watch != null) {
                owner.processEvents(watch);
            }
        }
    }
}
