/*
 * Keeps one ShareSettings for its whole life and saves the application store. A save that is
 * interrupted sets the thread's interrupt flag again instead of throwing.
 */
package app.sync;

/**
 * The program's kept settings.
 */
class SettingsManager {
    private final ShareSettings shareSettings = new ShareSettings();

    ShareSettings getShareSettings() {
        return shareSettings;
    }

    void save() {
        try {
            AppContext.getStore().save();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
