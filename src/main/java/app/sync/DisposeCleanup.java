/*
 * Runs when the folder tree dialog's container is disposed. It releases the dialog's colors and
 * icons, and clears the shell cursor that startLoading set to the wait cursor.
 */
package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

class DisposeCleanup implements DisposeListener {

    final FolderTreeDialog dialog;
    private final Composite container;

    DisposeCleanup(FolderTreeDialog dialog, Composite container) {
        this.dialog = dialog;
        this.container = container;
    }

    public void widgetDisposed(DisposeEvent event) {
        dialog.disposeColors();
        container.getShell().setCursor(null);
    }
}
