package app.sync;

/**
 * The link to the desktop shell's overlay icons, which ask the status manager for the status of
 * the paths they draw. The shell calls in; the program only starts the link.
 */
public class BackupClient {
    private final BackupStatusManager manager;
    private volatile boolean connected;

    public BackupClient(BackupStatusManager manager) {
        this.manager = manager;
    }

    public void start() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }
}
