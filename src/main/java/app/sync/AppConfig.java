package app.sync;

/**
 * The program settings that the settings page changes, remembered in the application's state
 * (state.properties in the base path).
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final NasSettings nas = new NasSettings();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public AppConfig getSettings() {
        return this;
    }

    /** Whether the program offers the network storage devices ("nas.enabled", true by default). */
    public NasSettings getNasSettings() {
        return nas;
    }

    public void save() {
        try {
            AppContext.getStore().save();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static class NasSettings {
        public boolean isEnabled() {
            return !"false".equals(AppContext.getStore().get("nas.enabled"));
        }

        public void setEnabled(boolean enabled) {
            AppContext.getStore().put("nas.enabled", Boolean.toString(enabled));
        }
    }
}
