package app.sync;

public class SettingsImpl implements Settings {

    /** There is nothing to load, so the settings are ready once created. */
    public boolean isReady() {
        return true;
    }
}
