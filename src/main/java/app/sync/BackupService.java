package app.sync;

import java.util.List;

/**
 * Told when backup or sync folders are added to or removed from the settings, and when the
 * connection changes.
 */
public interface BackupService {
    void onNodesAdded(List infos);

    void onNodesRemoved(List infos);

    void onConnectionChanged(boolean connected);
}
