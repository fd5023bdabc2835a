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

    public static String getSaveLabel() {
        return "Save";
    }

    /** The primary button of the user editor (EditUserFacade): takes the edits. */
    public static String getAcceptLabel() {
        return "OK";
    }

    /** The secondary button of the user editor (EditUserFacade): drops the edits. */
    public static String getDiscardLabel() {
        return "Cancel";
    }

    /** The primary button of the device settings window: saves its pages and closes it. */
    public static String getSettingsOkLabel() {
        return "OK";
    }

    /** The secondary button of the device settings window: closes it. */
    public static String getSettingsCancelLabel() {
        return "Cancel";
    }

    /** The apply button of the device settings window: saves its pages, the window stays open. */
    public static String getApplyLabel() {
        return "Apply";
    }

    /** The primary button of a wizard page: goes on. */
    public static String getPrimaryLabel() {
        return "Next";
    }

    /** The secondary button of a wizard page: goes back. */
    public static String getSecondaryLabel() {
        return "Back";
    }

    /** The primary button of the filter preview: takes the choices. */
    public static String getPreviewOkLabel() {
        return "OK";
    }

    /** The secondary button of the filter preview: drops the choices. */
    public static String getPreviewCancelLabel() {
        return "Cancel";
    }

    /** The primary button of the sync settings: saves them. */
    public static String getSyncSaveLabel() {
        return "Save";
    }

    /** The secondary button of the sync settings: closes them. */
    public static String getSyncCancelLabel() {
        return "Cancel";
    }

    public static String getDefaultHelpText() {
        return Messages.getString("Invitable.Cancel");
    }
}
