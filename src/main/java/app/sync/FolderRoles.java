package app.sync;

/**
 * The roles a folder has for this program (backup or sync folder).
 */
public class FolderRoles {
    private static final FolderRoles INSTANCE = new FolderRoles();

    public static FolderRoles getInstance() {
        return INSTANCE;
    }

    /** A device folder that a backup copies to. */
    public boolean isBackup(PathMatch item) {
        return isTarget(item, SyncRuntime.getDefault().getBackupSettings().getBackupInfos());
    }

    /** A device folder that a folder sync keeps alike with its local copy. */
    public boolean isSync(PathMatch item) {
        return isTarget(item, SyncRuntime.getDefault().getBackupSettings().getSyncInfos());
    }

    private static boolean isTarget(PathMatch item, java.util.List infos) {
        for (Object info : infos) {
            Object target = ((BackupInfo) info).getNode();
            if (item instanceof RemoteMatch && target instanceof DeviceFolder
                    && ((DeviceFolder) target).getPath().equals(((RemoteMatch) item).getNode().getPath())) {
                return true;
            }
        }
        return false;
    }
}
