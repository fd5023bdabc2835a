package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * The program's standard dialogs (ServiceLocator.getDialogs()). Each call returns when the user
 * has closed its dialog; a null shell means the main window.
 */
public interface DialogCallbacks {
    /** Shows error in an error dialog. */
    void showError(ApplicationException error);

    default void handle(ApplicationException error) {
        showError(error);
    }

    /** Shows an error message with its title. */
    void showError(Shell shell, String title, String text);

    /** Shows text in a window titled title. */
    void showText(Shell shell, String title, String text);

    /** Asks the yes/no question text; true for yes. */
    boolean confirm(Shell shell, String title, String text);

    /** Opens the claim wizard that takes device into use for the user. */
    void showClaimDialog(Shell shell, NasDevice device);

    /**
     * Asks for the user name and password of device and gives them to it: 0 when it took them, 2
     * when it refused them, -1 when the user cancelled.
     */
    int askPassword(Shell shell, NasDevice device);

    /** Opens the device settings window on settings. */
    void showDeviceSettings(Shell shell, ConfigureDeviceDialog settings);

    /** Opens the sharing dialog of matcher's folder; afterAction runs when it closes. */
    void show(Shell shell, PathMatcher matcher, Runnable afterAction);

    /** Opens the sync settings of a folder. */
    void showSyncSettings(Shell shell, SyncSettingsPage page);

    /** The program's main windows (Workbench). */
    java.util.ArrayList getWorkbenches();

    /** Makes the window actions for code that runs them on its own. */
    ActionRegistry getActionRegistry();

    /** Opens the transfer dialog of a request; there is none in this build. */
    default void open(Shell shell, TransferRequest request) throws ApplicationException, InterruptedException {
        throw new ApplicationException("no transfer dialog");
    }
}
