package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * The main window: the navigation panel on the left, the work area on the right, a status line
 * below, the device actions on the navigation's context menu and Help in the menu bar.
 */
class MainWindow implements PanelHost, ContextMenuHost, Workbench, WindowView, ControlView {
    private final Shell shell;
    private final NavController navigator;
    private final ActionContainer actions = new ActionContainer();
    private final SelectionModel focus = new SelectionModel();
    private SidebarView sidebar;
    private Menu contextMenu;

    MainWindow(Shell shell) {
        this.shell = shell;
        ServiceLocator.getNotifier().getWindowManager().setActive(this);
        new ClaimDeviceAction().init(this, actions);
        new InspectDeviceAction().init(this, actions);
        new NasFoldersAction().init(this, actions);
        new OpenDeviceWebInterfaceAction().init(this, actions);
        new WelcomeAction().init(this, actions);

        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        shell.setLayout(layout);
        SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Composite sidebarArea = new Composite(sash, SWT.NONE);
        sidebarArea.setLayout(new FillLayout());
        Composite workArea = new Composite(sash, SWT.NONE);
        workArea.setLayout(new GridLayout());
        Label title = new Label(workArea, SWT.NONE);
        title.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        title.setFont(FontRegistry.getInstance().getBoldFont());
        navigator = new NavController(title, focus);
        new NavigationPanel(sidebarArea, this, this, ColorPalette.forDisplay(shell.getDisplay()));
        sash.setWeights(1, 3);

        Composite statusLine = new Composite(shell, SWT.NONE);
        statusLine.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
        statusLine.setLayout(new GridLayout(4, false));
        new StatusPanel(statusLine).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new ConfigureLink(statusLine, new DeviceConfigureFacade(this));
        new StorageStatusLink(statusLine);
        new LinkLabel(statusLine, Messages.getString("MainWindow.help"), AppDefaults.getHelpUrl()).getControl()
                .setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

        Menu bar = new Menu(shell, SWT.BAR);
        MenuItem help = new MenuItem(bar, SWT.CASCADE);
        help.setText(Messages.getString("MainWindow.menu.help"));
        Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
        help.setMenu(helpMenu);
        MenuItem onlineHelp = new MenuItem(helpMenu, SWT.PUSH);
        onlineHelp.setText(Messages.getString("MainWindow.menu.onlineHelp"));
        onlineHelp.addSelectionListener(new DefaultActionListener());
        MenuItem settings = new MenuItem(helpMenu, SWT.PUSH);
        settings.setText(Messages.getString("MainWindow.menu.settings"));
        settings.addListener(SWT.Selection, e -> new SettingsPage().open(shell));
        MenuItem groups = new MenuItem(bar, SWT.CASCADE, 0);
        groups.setText(Messages.getString("MainWindow.menu.groups"));
        Menu groupsMenu = new Menu(shell, SWT.DROP_DOWN);
        groups.setMenu(groupsMenu);
        MenuItem createGroup = new MenuItem(groupsMenu, SWT.PUSH);
        createGroup.setText(Messages.getString("MainWindow.menu.createGroup"));
        createGroup.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                CreateGroupDialog.showDialog(new CreateGroupFacade(Core.current().getSession()), shell);
            }
        });
        MenuItem devices = new MenuItem(bar, SWT.CASCADE, 0);
        devices.setText(Messages.getString("MainWindow.menu.devices"));
        Menu devicesMenu = new Menu(shell, SWT.DROP_DOWN);
        devices.setMenu(devicesMenu);
        MenuItem addDevice = new MenuItem(devicesMenu, SWT.PUSH);
        addDevice.setText(Messages.getString("MainWindow.menu.addDevice"));
        addDevice.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                new AddDeviceDialog(MainWindow.this.shell, ColorPalette.forDisplay(MainWindow.this.shell.getDisplay()),
                        new AddDeviceModel()).open();
            }
        });
        shell.setMenuBar(bar);

        shell.addListener(SWT.Activate, new Listener() {
            public void handleEvent(Event event) {
                sidebar.onActivated();
            }
        });
        sidebar.onActivated();
    }

    public void attach(SidebarView view) {
        sidebar = view;
    }

    public AppStore getLayoutState() {
        return AppContext.getStore();
    }

    public NavController getNavigator() {
        return navigator;
    }

    public void setMenu(Menu menu) {
        contextMenu = menu;
    }

    public void showMenu(Menu menu, ContextMenuAction action) {
        action.fill(menu, actions);
        menu.setVisible(true);
    }


    public Shell getShell() {
        return shell;
    }

    public Control getControl() {
        return shell;
    }

    /** The work area's active context and its view: the window itself (AddDeviceTask). */
    MainWindow getWizardArea() {
        return this;
    }

    MainWindow getActiveContext() {
        return this;
    }

    MainWindow getView() {
        return this;
    }

    public SelectionModel getFocusManager() {
        return focus;
    }

    public Refreshable getViewer() {
        return () -> sidebar.onActivated();
    }

    ActionContainer getActions() {
        return actions;
    }
}
