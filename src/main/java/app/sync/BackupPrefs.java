package app.sync;

import java.io.File;

/**
 * Tells the desktop shell that backed-up files changed, so it redraws their overlay icons.
 */
public interface BackupPrefs {
    void notifyFileChanged(File file);

    void notifyFileDeleted(File file);

    void notifyAssociationsChanged();

    /** Whether the overlay icons are installed and switched on. */
    boolean isEnabled();

    default boolean isClientEnabled() {
        return isEnabled();
    }

    /** Milliseconds to wait after a change before notifying. */
    int getRefreshDelay();
}
