package app.sync;

/**
 * The labels of the dialogs' standard buttons and titles.
 */
public class WizardLabels {

    private WizardLabels() {
    }

    public static String getOkLabel() {
        return "OK";
    }

    public static String getCancelLabel() {
        return "Cancel";
    }

    public static String getNextLabel() {
        return "Next";
    }

    public static String getYesLabel() {
        return "Yes";
    }

    public static String getNoLabel() {
        return "No";
    }

    public static String getErrorTitle() {
        return "Error";
    }
}
