package app.sync;

/** Registers an application's sync of a new folder's node (SyncRegistry.createSyncFolder). */
public class SyncCommand {
    private final ItemSession session;
    private final RequestContext context;
    private final byte type;
    private final String application;

    public SyncCommand(ItemSession session, RequestContext context, byte type, String application) {
        this.session = session;
        this.context = context;
        this.type = type;
        this.application = application;
    }

    /** Sends the command; the tree in memory needs no registration, so nothing is sent. */
    public void execute() throws InterruptedException, StorageException {
    }

    public void finish() {
    }
}
