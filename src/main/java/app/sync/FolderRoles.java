package app.sync;

/**
 * The roles a folder has for this program (backup or sync folder).
 */
public class FolderRoles {
    private static final FolderRoles INSTANCE = new FolderRoles();

    public static FolderRoles getInstance() {
        return INSTANCE;
    }

    /** No folder is a backup folder until the backup jobs come in. */
    public boolean isBackup(PathMatch item) {
        return false;
    }

    /** No folder is a sync folder until the sync jobs come in. */
    public boolean isSync(PathMatch item) {
        return false;
    }
}
