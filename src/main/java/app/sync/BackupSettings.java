/*
 * Keeps backup folders and sync folders in two lists, chosen by each folder's isBackup, and tells
 * every registered listener of each folder added. The copy-on-write lists let callers iterate
 * while others add.
 */
package app.sync;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backup and sync folders of this program, and the listeners told when one is added.
 */
public class BackupSettings {
    private final List backupInfos = new CopyOnWriteArrayList();
    private final List syncInfos = new CopyOnWriteArrayList();
    private final List<BackupService> listeners = new CopyOnWriteArrayList<BackupService>();

    public List getBackupInfos() {
        return backupInfos;
    }

    public List getSyncInfos() {
        return syncInfos;
    }

    public BackupSettings getChangeNotifier() {
        return this;
    }

    public void addListener(BackupService listener) {
        listeners.add(listener);
    }

    /** The folder of that local path, or null. */
    public BackupInfo getInfo(String path) {
        // Backup folders are searched before sync folders. Comparing File objects instead of
        // strings matches paths that differ only by a doubled or trailing separator.
        for (List infos : new List[] { backupInfos, syncInfos }) {
            for (Object info : infos) {
                if (new File(((BackupInfo) info).getPath()).equals(new File(path))) {
                    return (BackupInfo) info;
                }
            }
        }
        return null;
    }

    public void add(BackupInfo info) {
        (info.isBackup() ? backupInfos : syncInfos).add(info);
        for (BackupService listener : listeners) {
            // Each listener gets a one-element list, so it hears once per folder added.
            listener.onNodesAdded(Collections.singletonList(info));
        }
    }
}
