package app.sync;

/**
 * A view that follows the settings: told when the settings window has saved them.
 */
public interface SettingsListener {
    void onSettingsChanged();
}
