package app.sync;

/**
 * The program's job state: the job events and the backup and sync trackers.
 */
public class Globals {
    private static final Globals INSTANCE = new Globals();

    private final JobEvents events = new JobEvents();

    private Globals() {
    }

    public static Globals current() {
        return INSTANCE;
    }

    public JobEvents getEvents() {
        return events;
    }

    /** None until the sync engine runs backups. */
    public TransferTracker getBackupTracker() {
        return null;
    }

    /** None until the sync engine runs syncs. */
    public TransferTracker getSyncTracker() {
        return null;
    }
}
