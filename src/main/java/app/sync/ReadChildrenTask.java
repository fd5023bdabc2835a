/*
 * Runnable that starts a read of the update's target and gives a ReadChildrenCallback the owner
 * and the expected revision to compare against afterwards.
 */
package app.sync;

class ReadChildrenTask implements Runnable {
    final StoredItem owner;
    private final Update update;
    private final int revision;

    ReadChildrenTask(StoredItem owner, Update update, int revision) {
        this.owner = owner;
        this.update = update;
        this.revision = revision;
    }

    @Override
    public void run() {
        update.read(update.getTarget(), new ReadChildrenCallback(this, revision));
    }
}
