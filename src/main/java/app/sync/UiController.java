package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

/**
 * Opens the main window's screens (ServiceLocator.getController()).
 */
public class UiController {
    /** The screen of a device's shared folders. */
    public UiController getNasFolders() {
        return this;
    }

    /** The main window (the shell of its active context's view); null before it opens. */
    MainWindow getMainWindow() {
        return ClipboardService.getInstance().getMainWindow();
    }

    /** Opens the set-up wizard on a device added from the discovered devices. */
    public void showAddDevice(Shell parent, NasDevice device) {
        ServiceLocator.getDialogs().showClaimDialog(parent, device);
    }

    private Shell shell;
    private TabFolder tabs;

    /** Opens the screen of device's shared folders: a tab of the device's file list. */
    public ResourceView open(NasDevice device) {
        boolean fresh = shell == null || shell.isDisposed();
        if (fresh) {
            shell = new Shell(ServiceLocator.getDisplay());
            shell.setLayout(new FillLayout());
            tabs = new TabFolder(shell, SWT.TOP);
        }
        final ResourceView view = new ResourceView(tabs, device);
        tabs.setSelection(view.tabItem);
        // The folder sizes its selected page only when it is sized itself, and a page added to the
        // open window only once the folder has shown it.
        final TabFolder folder = tabs;
        ServiceLocator.getDisplay().asyncExec(new Runnable() {
            public void run() {
                if (!view.isDisposed()) {
                    view.setBounds(folder.getClientArea());
                }
            }
        });
        if (fresh) {
            shell.setSize(640, 420);
            shell.open();
        }
        return view;
    }
}
