package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Notifications on the main window (ServiceLocator.getNotifier()): balloons, and the screens
 * they lead to.
 */
public class UiNotifier {
    private final WindowManager windows = new WindowManager();

    public WindowManager getWindowManager() {
        return windows;
    }

    /** Lets callback show its balloon on the active window, on the UI thread. */
    public void post(final BalloonCallback callback) {
        final WindowView active = windows.getActive();
        ServiceLocator.runAsync(active.getControl(), new Runnable() {
            public void run() {
                callback.show(active);
            }
        });
    }

    /** Shows balloon on the active window; clicking it activates it. */
    public void post(final BalloonAction balloon) {
        final Shell shell = windows.getActive().getControl().getShell();
        ServiceLocator.runAsync(shell, new Runnable() {
            public void run() {
                final ToolTip tip = new ToolTip(shell, SWT.BALLOON | SWT.ICON_INFORMATION);
                tip.setText(balloon.getTitle());
                tip.setMessage(balloon.getText());
                tip.setAutoHide(!balloon.isPersistent());
                tip.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        balloon.activate();
                    }
                });
                tip.setVisible(true);
            }
        });
    }

    /** Tells the user of a problem in the background in an error window over the active window. */
    public void postError(final ApplicationException error) {
        final Shell shell = windows.getActive().getControl().getShell();
        ServiceLocator.runAsync(shell, new Runnable() {
            public void run() {
                new ErrorDialog(shell, error).open();
            }
        });
    }

    /** Tells the user text in an error window over control's window; returns once it is closed. */
    public void showMessage(Control control, String text) {
        ServiceLocator.getDialogs().showError(control.getShell(), WizardLabels.getErrorTitle(), text);
    }

    /** Opens the screen that takes a new device into use: its claim. */
    /** Opens the storage view of the user's groups. */
    public void post(Shell shell, GroupQuotaView view) throws DeviceAccessException {
        view.open(shell);
    }

    public void post(Shell shell, NasDevice device) {
        ServiceLocator.getDialogs().showClaimDialog(shell, device);
    }
}
