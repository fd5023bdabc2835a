/*
 * Runnable that sends a GENERAL event about the owner's store to the owner of the callback's task;
 * an AccessException is ignored.
 */
package app.sync;

class RetryReadTask implements Runnable {
    final ReadChildrenCallback callback;

    RetryReadTask(ReadChildrenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.task.owner.notifyEvent(callback.task.owner.getStore(), EventType.GENERAL, null);
        } catch (AccessException e) {
        }
    }
}
