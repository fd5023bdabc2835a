/*
 * Holds one shared instance, returned by both getInstance and getApp, which owns a settings
 * manager; getSettings reads from AppContext instead of from that manager.
 */
package app.sync;

/**
 * The running application and its settings.
 */
public class Application {
    private static final Application INSTANCE = new Application();
    private final SettingsManager settingsManager = new SettingsManager();

    public static Application getInstance() {
        return INSTANCE;
    }

    public static Application getApp() {
        return INSTANCE;
    }

    SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public Settings getSettings() {
        return AppContext.getSettings();
    }
}
