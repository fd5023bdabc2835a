package app.sync;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tells the desktop shell (BackupPrefs) of each path whose backup status changed, so it redraws
 * its overlay icon: when the overlay icons are on, after their refresh delay, off the status
 * manager's lock.
 */
class ShellRefreshListener implements BackupListener {
    private final BackupPrefs prefs;
    private final Timer timer = new Timer("Shell refresh", true);

    ShellRefreshListener(BackupPrefs prefs) {
        this.prefs = prefs;
    }

    public void onFileChanged(String path, BackupNode info) {
        notifyChanged(new File(info.getPath(), path));
    }

    public void onNodeChanged(BackupNode node) {
        notifyChanged(new File(node.getPath()));
    }

    public void onUpdateAll() {
        if (prefs.isEnabled()) {
            prefs.notifyAssociationsChanged();
        }
    }

    private void notifyChanged(final File file) {
        if (prefs.isEnabled()) {
            timer.schedule(new TimerTask() {
                public void run() {
                    prefs.notifyFileChanged(file);
                }
            }, prefs.getRefreshDelay());
        }
    }
}
