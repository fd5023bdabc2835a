package app.sync;

/**
 * The running application and its settings.
 */
public class Application {
    private static final Application INSTANCE = new Application();

    public static Application getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return AppContext.getSettings();
    }
}
