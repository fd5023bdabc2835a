/*
 * Shows the program's standard dialogs as SWT windows over the main shell. Most methods build and
 * open their dialog inside the display's syncExec, so the calling thread waits until the UI thread
 * has run it. The modal ones also call block() and copy their answer out before syncExec returns.
 * Each method that takes a shell uses the main window when that shell is null.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.LoggerFactory;

/**
 * The standard dialogs as SWT dialogs over the main window. They open on the UI thread; a caller
 * on another thread waits until the dialog is closed.
 */
class SwtDialogs implements DialogCallbacks {
    private final Shell window;
    /**
     * One registry per instance, created here and returned as is by getActionRegistry.
     */
    private final ActionRegistry actions = new ActionRegistry();

    SwtDialogs(Shell window) {
        this.window = window;
    }

    public void showError(final ApplicationException error) {
        window.getDisplay().syncExec(new Runnable() {
            public void run() {
                ErrorDialog dialog = new ErrorDialog(window, error);
                dialog.open();
                // block() keeps this runnable, and so the thread waiting in syncExec, from going
                // on until the error dialog is closed.
                dialog.block();
            }
        });
    }

    public void showError(Shell shell, String title, String text) {
        show(shell, title, text, WizardLabels.getOkLabel(), null, SWT.ICON_ERROR);
    }

    public void showText(Shell shell, String title, String text) {
        show(shell, title, text, WizardLabels.getOkLabel(), null, SWT.ICON_INFORMATION);
    }

    public boolean confirm(Shell shell, String title, String text) {
        return show(shell, title, text, WizardLabels.getYesLabel(), WizardLabels.getNoLabel(), SWT.ICON_QUESTION);
    }

    /** Opens the set-up wizard on device; returns once it is shown. */
    public void showClaimDialog(final Shell shell, final NasDevice device) {
        window.getDisplay().syncExec(new Runnable() {
            public void run() {
                new DeviceSettingsDialog(shell == null ? window : shell, device).open();
            }
        });
    }

    public int askPassword(final Shell shell, final NasDevice device) {
        final int[] code = new int[1];
        window.getDisplay().syncExec(new Runnable() {
            public void run() {
                DeviceCredentialsDialog dialog = new DeviceCredentialsDialog(shell == null ? window : shell,
                        new DeviceCredentialsModel(device));
                dialog.open();
                dialog.block();
                code[0] = dialog.getResult();
            }
        });
        return code[0];
    }

    /** Opens the device settings window on settings; returns once it is shown. */
    public void showDeviceSettings(final Shell shell, final ConfigureDeviceDialog settings) {
        window.getDisplay().syncExec(new Runnable() {
            public void run() {
                new PreferencesWindow(shell == null ? window : shell, settings).open();
            }
        });
    }

    public void show(Shell shell, PathMatcher matcher, Runnable afterAction) {
        // The matcher must really be a ShareActionImpl, or the cast throws ClassCastException.
        // This dialog is neither opened here nor sent through syncExec.
        new FolderShareDialog(shell == null ? window : shell, (ShareActionImpl) matcher, afterAction);
    }

    public void showSyncSettings(Shell shell, SyncSettingsPage page) {
        new SyncSettingsDialog(shell == null ? window : shell, page).open();
    }

    public java.util.ArrayList getWorkbenches() {
        // The active windows are copied into a new ArrayList, so a caller may change the list it
        // gets back.
        return new java.util.ArrayList(java.util.Arrays.asList(ServiceLocator.getNotifier().getWindowManager().getActive()));
    }

    public ActionRegistry getActionRegistry() {
        return actions;
    }

    /** Shows a MessageDialog with the two buttons; true when the first one closed it. */
    private boolean show(final Shell shell, final String title, final String text, final String primary,
            final String secondary, final int icon) {
        final boolean[] ok = new boolean[1];
        window.getDisplay().syncExec(new Runnable() {
            public void run() {
                MessageDialog dialog = new MessageDialog(shell == null ? window : shell, title, text, primary,
                        secondary, icon);
                dialog.open();
                dialog.block();
                // isOk() is read while the dialog object is still in scope. The flag then travels
                // out through the array, as askPassword does with its result.
                ok[0] = dialog.isOk();
            }
        });
        return ok[0];
    }
}
