/*
 * Builds and maintains the sidebar navigation tree. The constructor creates the tree and wires its
 * painters and input listeners in createTree, subscribes to session, node, item-model and
 * device-discovery events, and then builds the sections once. Those callbacks call refreshTree
 * directly or by posting NavigationRefreshTask through ServiceLocator.runOnUi. refreshTree resets
 * the tree and adds each section whose has-check passes; these checks latch positive results into
 * the shared menuState and queue a save. The package-visible fields are shared with the helper
 * listeners: SessionEventListener reads and writes initializing and menuState, and
 * PendingMenuListener reads and clears pendingMenuEvent.
 */
package app.sync;

import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Navigation panel that hosts the navigation tree.
 * Displays sections (news, my files, friends, groups, cloud box, devices) and handles tree selection events.
 */
public class NavigationPanel extends Composite implements SidebarView, DiscoveryEvent, NodeListener
{
    /**
     * Read once when the class loads. In debug mode createTree adds a single tree column with its
     * resize listener and the mouse-down menu listener, and GroupHeaderPainter swaps its two
     * gradient colours.
     */
    static final boolean             debugMode             = ServiceLocator.get( ConfigSettings.class ).isDebugMode();
    /** Whether to enable resize listener for tree redraw */
    private static final boolean     resizeRedrawEnabled   = ServiceLocator.get( ConfigSettings.class ).isResizeRedrawEnabled();
    static final Logger         log = LoggerFactory.getLogger(NavigationPanel.class);
    final NavigationTree             tree;
    private final ContextMenuHost    contextMenuHost;
    private final PanelHost          parentHost;
    final ColorPalette               colors;
    /**
     * Cleared by PendingMenuListener just before it shows the context menu, so one pending
     * event opens at most one menu.
     */
    MenuDetectEvent                  pendingMenuEvent;
    /**
     * Records which sections have been seen with content. It stays null if the constructor could
     * not reach the session, and SessionEventListener then creates it later.
     */
    MenuState                        menuState;
    /**
     * Stays true until the session and node listeners are registered, either in the constructor or
     * later by SessionEventListener.
     */
    boolean                          initializing          = true;
    private final DevicesContext     devicesContext;
    final ImageHolder                resources;

    /**
     * Constructs the navigation panel with the navigation tree and event listeners.
     *
     * @param parent parent composite host
     * @param panelHost host of this panel
     * @param contextMenuHost context menu host for tree items
     * @param theme color palette for styling
     */
    public NavigationPanel( Composite parent, PanelHost panelHost, ContextMenuHost contextMenuHost, ColorPalette theme )
    {
        super( parent, SWT.NONE );

        this.parentHost = panelHost;
        this.contextMenuHost = contextMenuHost;
        this.colors = theme;
        this.pendingMenuEvent = null;
        this.resources = IconRegistry.getInstance().createHolder();
        panelHost.attach( this );

        final GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 1;
        setLayout( gridLayout );
        setBackground( this.colors.getBackground() );

        // The layout is set first because createTree gives the tree widget GridData, which
        // GridLayout uses to make it fill this composite.
        this.tree = createTree();

        // Instance field initializers run after super and before this body, so sessionListener and
        // the other listener fields declared below are already set here.
        UserContext.getSessionRegistry().getListeners().addListener( sessionListener );

        // If the user session or core session cannot be reached, initializing stays true and
        // menuState stays null; SessionEventListener repeats the same registration on a later
        // volume event.
        try
        {
            final UserSession session = UserContext.getUserSession();
            session.getListeners().addListener( sessionListener );

            Core.current().getSession().getNodes().addListener( stateListener );
            this.menuState = Core.current().getSession().getMenuFactory().createMenuState();

            this.initializing = false;
        }
        catch( DeviceAccessException | ServiceException ignored )
        {

        }

        AppContext.getNavigation().getItemModel().addListener( friendsListener );

        // The first build runs even in limited mode; only initialize and restoreSelection are
        // skipped there.
        refreshTree();

        if( !FeatureFlags.limited )
        {
            tree.initialize();
            tree.restoreSelection();
        }

        if( ServiceLocator.isDevicesEnabled() )
        {
            // devicesContext stays null whenever devices are disabled.
            devicesContext = DevicesContext.getInstance();

            // Registering the panel itself with discovery is what makes handle run when the device
            // set changes.
            ServiceLocator.getDevicesContext().getDiscovery().addListener( this );
        }
        else
        {
            devicesContext = null;
        }

        // The dispose listener is added to the parent composite, not to this panel.
        parent.addDisposeListener( new NavigationDisposeListener( this ) );
    }

    final Runnable selectionRunnable = new NavigationSelectionTask( this );

    final StateObserver stateListener = new NavigationStateListener( this );

    final SessionObserver sessionListener = new SessionEventListener( this );

    final FriendsObserver friendsListener = new FriendsChangeListener( this );

    /**
     * Moves a colour channel toward 255 by dividing its distance from white by factor; with factor
     * 1.5, 240 becomes 245 and 0 becomes 85.
     */
    private int lightenChannel( int channel, double factor )
    {
        return 255 - (int) ((255 - channel) / factor);
    }

    /**
     * Once menuState records news, this returns true without recounting. Otherwise a positive
     * notification count sets the flag, queues a save and returns true. A null menuState, a zero
     * count or the -1 failure value give false.
     */
    private boolean hasNews()
    {
        int count;

        if( menuState == null )
        {
            return false;
        }

        if( menuState.isNews() )
        {
            return true;
        }

        count = getNotificationCount();

        if( count > 0 )
        {
            menuState.setNews( true );

            scheduleSave();

            return true;
        }

        return false;
    }

    /**
     * Returns true at once if menuState already records friends. Otherwise any friend in the
     * session registry latches the flag and queues a save. A null menuState or a
     * DeviceAccessException gives false.
     */
    private boolean hasFriends()
    {
        if( menuState == null )
        {
            return false;
        }

        if( menuState.isFriends() )
        {
            return true;
        }

        try
        {
            if( !UserContext.getSessionRegistry().getFriends().isEmpty() )
            {
                menuState.setFriends( true );

                scheduleSave();

                return true;
            }

            return false;
        }
        catch( DeviceAccessException ignored )
        {
            return false;
        }
    }

    /**
     * Without recorded groups it first checks the registry's group list. If that is empty, it
     * scans the node index for a group whose owner or member id equals the current user's id,
     * stopping at the first match. A positive result is latched and saved, and registry or session
     * failures give false.
     */
    private boolean hasGroups()
    {
        boolean hasGroups = false;

        if( menuState == null )
        {
            return false;
        }

        if( menuState.isGroups() )
        {
            return true;
        }

        try
        {
            if( !UserContext.getSessionRegistry().getGroups().isEmpty() )
            {
                hasGroups = true;
            }
            else
            {
                final NodeIndex index = Core.current().getSession().getNodes().getIndex();

                for( GroupEntry groupEntry : index.getEntries().keySet() )
                {
                    if( groupEntry.getOwnerId().equals( UserContext.getUserSession().getUserId() )
                            || groupEntry.getMemberId().equals( UserContext.getUserSession().getUserId() ) )
                    {
                        hasGroups = true;

                        break;
                    }
                }
            }

            if( hasGroups )
            {
                this.menuState.setGroups( true );

                scheduleSave();
            }

            return hasGroups;
        }
        catch( DeviceAccessException | ServiceException ignored )
        {
            return false;
        }
    }

    /**
     * In limited mode the cloud box section is always wanted, even while menuState is null;
     * otherwise it latches on a non-empty cloud box list like the other checks.
     */
    private boolean hasCloudBox()
    {
        if( FeatureFlags.limited )
        {
            return true;
        }

        if( menuState == null )
        {
            return false;
        }

        if( menuState.isCloudBox() )
        {
            return true;
        }

        try
        {
            if( !UserContext.getSessionRegistry().getCloudBoxes().isEmpty() )
            {
                menuState.setCloudBox( true );

                scheduleSave();

                return true;
            }

            return false;
        }
        catch( DeviceAccessException ignored )
        {
            return false;
        }
    }

    /**
     * My Files is shown exactly when the limited feature flag is off.
     */
    private boolean hasMyFiles()
    {
        return !FeatureFlags.limited;
    }

    /**
     * Queues SaveStateTask on the task runner, which saves the
     * application store.
     */
    private void scheduleSave()
    {
        // The has-checks call this right after flipping a menuState flag to true, so each latched
        // flag is queued for saving.
        TaskRunner.schedule( new SaveStateTask( this ) );
    }

    @Override
    public void onRefresh()
    {
        // tree is still null until createTree returns in the constructor.
        if( tree != null )
        {
            tree.reset();
        }
    }

    /**
     * When ServiceLocator.isReady() is false, the rebuild is posted as a NavigationRefreshTask
     * through runOnUi, which calls back here. Otherwise, on a live widget, it resets the tree and
     * adds sections in the fixed order News, My Files, Friends, Groups, Cloud Box, Devices, each
     * guarded by hasSection and its has-check.
     */
    final void refreshTree()
    {
        if( ServiceLocator.isReady() )
        {
            if( !tree.getTreeWidget().isDisposed() )
            {
                // Computed before the reset. When true, every section but Devices is skipped: a
                // connection state other than ONLINE or SERVER_ONLY, with discovery listing a
                // device, leaves the tree holding Devices alone.
                final boolean keepDevices = shouldKeepDevices();

                tree.reset();

                if( !tree.hasSection( Section.NEWS ) )
                {
                    // The has-check runs before keepDevices is tested, so it still latches
                    // menuState and queues a save even when the section is then skipped.
                    if( hasNews() )
                    {
                        if( !keepDevices )
                        {
                            tree.addSection( Section.NEWS );
                        }
                    }
                }

                if( !tree.hasSection( Section.MY_FILES ) )
                {
                    if( hasMyFiles() )
                    {
                        if( !keepDevices )
                        {
                            tree.addSection( Section.MY_FILES );
                        }
                    }
                }

                if( !tree.hasSection( Section.FRIENDS ) )
                {
                    if( hasFriends() )
                    {
                        if( !keepDevices )
                        {
                            tree.addSection( Section.FRIENDS );
                        }
                    }
                }

                if( !tree.hasSection( Section.GROUPS ) )
                {
                    if( hasGroups() )
                    {
                        if( !keepDevices )
                        {
                            tree.addSection( Section.GROUPS );
                        }
                    }
                }

                if( !tree.hasSection( Section.CLOUDBOX ) )
                {
                    if( hasCloudBox() )
                    {
                        if( !keepDevices )
                        {
                            tree.addSection( Section.CLOUDBOX );
                        }
                    }
                }

                if( !tree.hasSection( Section.DEVICES ) )
                {
                    // Devices ignores keepDevices and is added whenever devices are enabled and
                    // discovery lists at least one device.
                    if( ServiceLocator.isDevicesEnabled() )
                    {
                        if( hasDevices() )
                        {
                            tree.addSection( Section.DEVICES );
                        }
                    }
                }
            }
        }
        else
        {
            ServiceLocator.runOnUi( tree.getTreeWidget(), new NavigationRefreshTask( this ) );
        }
    }

    /**
     * Uses the full discovered-device list rather than the connected-device list used for badges
     * and notification counts.
     */
    private boolean hasDevices()
    {
        if( ServiceLocator.getDevicesContext().getDiscovery().getDevices().size() > 0 )
        {
            return true;
        }

        return false;
    }

    /**
     * True only when devices are enabled, the connection state is neither ONLINE nor SERVER_ONLY,
     * and discovery lists at least one device.
     */
    private boolean shouldKeepDevices()
    {
        final ConnectionState state = AppContext.getConnection().getState();
        boolean keepDevices = state == ConnectionState.ONLINE || state == ConnectionState.SERVER_ONLY;

        keepDevices = !keepDevices;

        if( ServiceLocator.isDevicesEnabled() && keepDevices && hasDevices() )
        {
            return true;
        }

        return false;
    }

    /**
     * Creates the NavigationTree and wires every tree-widget listener. In limited mode, or when
     * the session throws DeviceAccessException, the tree gets a null session, and a failed bind is
     * ignored.
     */
    private NavigationTree createTree()
    {
        UserSession session = null;

        if( !FeatureFlags.limited )
        {
            try
            {
                session = UserContext.getUserSession();
            }
            catch( DeviceAccessException ignored )
            {
            }
        }

        final NavigationTree tree = new NavigationTree( this, parentHost, session );

        try
        {
            tree.bind( parentHost.getLayoutState(), parentHost.getSidebar().getNavigator().getModel().getSelectedSection() );
        }
        catch( DeviceAccessException ignored )
        {
            ;
        }

        if( debugMode )
        {
            final TreeColumn column = new TreeColumn( tree.getTreeWidget(), SWT.LEFT );
            // This single debug-mode column is the one TreeColumnResizeListener keeps as wide as
            // the tree.
            column.setText( "" );
        }

        final GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, true );
        tree.getTreeWidget().setLayoutData( gridData );

        // The gradient end colour is the widget background lightened per channel, e.g. 240 becomes
        // 245. This new Color is also handed to TreeDisposeListener.
        final Color startColor = tree.getTreeWidget().getDisplay().getSystemColor( SWT.COLOR_WIDGET_BACKGROUND );
        final double factor = 1.5;
        final Color endColor = new Color( startColor.getDevice(), lightenChannel( startColor.getRed(), factor ),
                lightenChannel( startColor.getGreen(), factor ), lightenChannel( startColor.getBlue(), factor ) );

        tree.getTreeWidget().addTreeListener( new TreeToggleListener() );
        tree.getTreeWidget().addSelectionListener( new NavigationSelectionListener(this) );

        if( debugMode )
        {
            tree.getTreeWidget().addListener( SWT.MouseDown, new PendingMenuListener( this, tree ) );
        }

        tree.getTreeWidget().addListener( SWT.MouseDoubleClick, new TreeItemClickListener( this, tree ) );

        if( debugMode )
        {
            tree.getTreeWidget().addControlListener( new TreeColumnResizeListener( this, tree ) );
        }

        if( resizeRedrawEnabled )
        {
            tree.getTreeWidget().addControlListener( new TreeRedrawOnResizeListener( this, tree ) );
        }

        // SWT calls listeners of one event type in registration order. So GroupHeaderPainter
        // erases before DeviceItemFilter, and ItemRowPainter paints before the device painters
        // registered below.
        tree.getTreeWidget().addListener( SWT.EraseItem, new GroupHeaderPainter( this,endColor, startColor) );
        tree.getTreeWidget().addListener( SWT.PaintItem, new ItemRowPainter( this) );

        if( ServiceLocator.isDevicesEnabled() )
        {
            tree.getTreeWidget().addListener( SWT.EraseItem, new DeviceItemFilter( this) );

            tree.getTreeWidget().addListener( SWT.PaintItem, new DeviceCountPainter( this) );

            tree.getTreeWidget().addListener( SWT.PaintItem, new ItemTextPainter( this) );

            tree.getTreeWidget().addListener( SWT.PaintItem, new ItemIconPainter( this) );

            tree.getTreeWidget().addListener( SWT.MouseUp, new NodeMouseUpListener( this, tree) );

            tree.getTreeWidget().addListener( SWT.MouseUp, new NodeMouseUpHandler( this, tree) );
        }

        // An empty pop-up menu is attached so the tree always has a menu that showContextMenu can
        // pass to the context menu host.
        final Menu menu = new Menu( getShell(), SWT.POP_UP );
        tree.getTreeWidget().setMenu( menu );

        tree.getTreeWidget().addMenuDetectListener( new MenuDetectHandler( this, tree) );

        new TreeFocusListener( this, tree.getTreeWidget(), tree );
        tree.getTreeWidget().addDisposeListener( new TreeDisposeListener( this, endColor) );

        return tree;
    }

    /**
     * Sums the item-model count, the session node count and, with devices enabled, the connected
     * devices that are not accessible. For example, 2 items, 1 node and 1 inaccessible device give
     * 4. A ServiceException yields -1, which callers treat as no notifications.
     */
    final int getNotificationCount()
    {
        int count;
        final ItemModel imodel = AppContext.getNavigation().getItemModel();
        final Session session = Core.current().getSession();

        try
        {
            count = imodel.getItemCount() + session.getNodes().getCount();

            if( ServiceLocator.isDevicesEnabled() )
            {
                final List<NasDevice> connected = ServiceLocator.getDevicesContext().getDiscovery().getConnectedDevices();

                for( NasDevice device : connected )
                {
                    if( device.isAccessible() == false )
                    {
                        count++;
                    }
                }
            }
        }
        catch( ServiceException ignored )
        {
            count = -1;
        }

        return count;
    }

    /**
     * Hands the tree's menu to the context menu host every time, but shows it only when exactly
     * one row is selected and that row holds a NavItem.
     */
    final void showContextMenu( NavigationTree tree )
    {
        if( tree.getTreeWidget().isDisposed() )
        {
            return;
        }

        contextMenuHost.setMenu( tree.getTreeWidget().getMenu() );

        if( tree.getTreeWidget().getSelection().length == 1 )
        {
            final Object data = tree.getTreeWidget().getSelection()[ 0 ].getData();

            if( data instanceof NavItem == false )
            {
                return;
            }

            final ContextMenuModel menuModel = new ContextMenuModel( null, true, (NavItem) data );

            contextMenuHost.showMenu( tree.getTreeWidget().getMenu(), new ContextMenuAction( this, menuModel, data ) );
        }
    }

    @Override
    public void onHide()
    {

    }

    public NavController getController()
    {
        return parentHost.getSidebar().getNavigator();
    }

    @Override
    public void updateSection( Section section, Stack path )
    {
        // The disposed-widget guards here and in refreshItems make calls arriving after disposal
        // return without touching the tree.
        if( tree.getTreeWidget().isDisposed() )
        {
            return;
        }

        tree.updateSection( path, section );
    }

    @Override
    public void onItemsChanged()
    {
        refreshItems();
    }

    @Override
    public void onItemsUpdated()
    {
        refreshItems();
    }

    final void refreshItems()
    {
        if( tree.getTreeWidget().isDisposed() )
        {
            return;
        }

        tree.refreshItems();
    }

    /**
     * Returns the SWT control for this panel.
     *
     * @return this panel
     */
    @Override
    public Control getControl()
    {
        return this;
    }

    /**
     * The set of devices changed: the tree is rebuilt on the UI thread.
     */
    @Override
    public void handle()
    {
        ServiceLocator.runOnUi( tree.getTreeWidget(), new NavigationRefreshTask( this ) );
    }

    @Override
    public void onActivated()
    {
        ServiceLocator.runOnUi( tree.getTreeWidget(), new NavigationRefreshTask( this ) );

        // Each activation also registers the panel for status events from every device discovery
        // currently lists; these arrive in onEvent.
        for( NasDevice device : ServiceLocator.getDevicesContext().getDiscovery().getDevices() )
        {
            device.addStatusListener( this );
        }
    }

    @Override
    public void onEvent( final ChildEntry node, final EventType type, final Object tag )
    {
        // Rebuilds only for an available device that has not finished its welcome step, the state
        // the device row painters handle specially.
        if( node instanceof NasDevice && ( (NasDevice) node ).isAvailable() && !( (NasDevice) node ).isWelcomeDone() )
        {
            ServiceLocator.runOnUi( tree.getTreeWidget(), new NavigationRefreshTask( this ) );
        }
    }
}
