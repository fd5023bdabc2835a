/*
 * Subclasses add widgets through getShell before open, since pack sizes the shell to the contents
 * present then; open centers and shows it, and runEventLoop follows.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal window that subclasses fill; runEventLoop waits until it is closed.
 */
public abstract class ModalDialog {
    private final Shell shell;

    protected ModalDialog(Shell parent) {
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    protected Shell getShell() {
        return shell;
    }

    public void open() {
        shell.pack();
        WidgetFactory.centerShell(shell);
        shell.open();
    }

    public void runEventLoop() {
        Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            // Sleeps while no event is pending so the loop does not spin; only disposal of the
            // shell ends it.
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
}
