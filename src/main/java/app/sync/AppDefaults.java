package app.sync;

/**
 * The addresses and texts the client is built with (ClientConfig).
 */
public class AppDefaults {
    private AppDefaults() {
    }

    public static String getHelpUrl() {
        return Initializer.getConfig().getHelpUrl();
    }

    public static String getBuyUrl() {
        return Initializer.getConfig().getBuyUrl();
    }

    public static String getDefaultHelp() {
        return WizardLabels.getDefaultHelpText();
    }

    /** The text at the foot of the device wizard's pages. */
    public static String getDefaultFooterText() {
        return Messages.getString("AppDefaults.footer");
    }
}
