package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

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
        return ClientApplication.getInstance().getMainWindow();
    }

    /** Opens the set-up wizard on a device added from the discovered devices. */
    public void showAddDevice(Shell parent, NasDevice device) {
        ServiceLocator.getDialogs().showClaimDialog(parent, device);
    }

    private Shell shell;
    private TabFolder tabs;
    /** The open group windows, by group. */
    private final Map<NodeSpec, GroupView> groups = new HashMap<NodeSpec, GroupView>();

    /**
     * Opens the screen of device's shared folders: a tab of the device's file list, or the tab
     * that shows it already; null, once the user is told, when its storage can't be read. Any thread.
     */
    public ResourceView open(final NasDevice device) {
        return ServiceLocator.getDisplay().syncCall(() -> {
            try {
                return open(device, device);
            }
            catch (DeviceAccessException e) {
                ServiceLocator.getDialogs().showError(ResourcePane.cannotShow(device, e));
                return null;
            }
        });
    }

    /**
     * Shows a node as the navigation panel selects it: a set-up device or one of its folders in
     * the device's file list, a group in its window. A node already shown is brought forward.
     */
    void show(Shell parent, Object node) throws DeviceAccessException {
        if (node instanceof GroupNode) {
            GroupView view = groups.get(((GroupNode) node).getNodeSpec());
            if (view == null || view.shell.isDisposed()) {
                view = new GroupView(parent, (GroupNode) node);
                groups.put(((GroupNode) node).getNodeSpec(), view);
                view.open();
            }
            view.shell.setActive();
        }
        else if (node instanceof NasDevice && ((NasDevice) node).isConnected()) {
            open((NasDevice) node, (FileNode) node);
        }
        else if (node instanceof OwnerNode) {
            open(((OwnerNode) node).getParentRoot(), (FileNode) node);
        }
    }

    /** Shows folder of device in the shared folders window: in the tab that shows it, else in a new tab. */
    private ResourceView open(NasDevice device, FileNode folder) {
        if (shell == null || shell.isDisposed()) {
            shell = new Shell(ServiceLocator.getDisplay());
            shell.setLayout(new FillLayout());
            tabs = new TabFolder(shell, SWT.TOP);
            tabs.addListener(SWT.Selection, e -> ((ResourceView) ((TabItem) e.item).getControl()).browser.showTitle());
        }
        for (TabItem item : tabs.getItems()) {
            ResourceView shown = (ResourceView) item.getControl();
            if (folder.equals(shown.browser.getCurrentNode())) {
                tabs.setSelection(item);
                shown.browser.showTitle();
                shell.setActive();
                return shown;
            }
        }
        final ResourceView view = new ResourceView(tabs, device);
        try {
            if (folder != device) {
                view.browser.open(folder);
            }
        }
        catch (DeviceAccessException e) {
            // A folder that can't be read leaves no tab.
            view.dispose();
            throw e;
        }
        tabs.setSelection(view.tabItem);
        view.browser.showTitle();
        // The folder sizes its selected page only when it is sized itself, and a page added to the
        // open window only once the folder has shown it.
        final TabFolder pages = tabs;
        ServiceLocator.getDisplay().asyncExec(new Runnable() {
            public void run() {
                if (!view.isDisposed()) {
                    view.setBounds(pages.getClientArea());
                }
            }
        });
        if (!shell.getVisible()) {
            shell.setSize(640, 420);
            shell.open();
        }
        shell.setActive();
        return view;
    }
}
