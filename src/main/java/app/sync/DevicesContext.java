/*
 * Singleton top-level folder that lists the devices held by the session's device registry and
 * groups them for display. Creating it registers it with the registry and loads the children at
 * once. refresh replaces the child list with the registry's devices, makes this context each
 * device's parent and status listener, refreshes every device, may post a balloon for one newly
 * initialized device, and then fires a general event to its own listeners. Registry notifications
 * (handle) and child events both lead back to refresh. Many file-node methods return fixed values,
 * since this node has no file content of its own.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DevicesContext extends AbstractFolder
    implements DiscoveryEvent, FileNode
{
    /**
     * List of NasDevice taken from the registry, replaced on every refresh. It is null only until
     * the constructor's reload returns.
     */
    private List children;
    private final ListenerSet listeners = new ListenerSet();
    private static DevicesContext instance;
    
    
    /**
     * Private, so the only instance comes from getInstance. Registration happens before the first
     * load.
     */
    private DevicesContext()
    {
        super(new DefaultNode(), HomeType.DEVICES_HOME, ContextType.DEVICES);
        ServiceLocator.getSession().getDeviceRegistry().register(this);
        reload();
    }
    
    // implementation ---------------------------------------------------------

    public ContextFolder createFolder()
    {
        return new DevicesFolder(ContextType.DEVICES.getName());
    }

    public ContextType getContextType()
    {
        return ContextType.DEVICES;
    }
    
    public HomeType getHomeType()
    {
        return HomeType.DEVICES_HOME;
    }

    public synchronized NodeHandle getHandle()
    {
        return this;
    }

    public String getUrl()
    {
        return UrlBuilder.build(getHomeType(), null, (byte) 0);
    }

    public int countChildren()
    {
        return children.size();
    }

    public NodeSpec getSpec() throws DeviceAccessException
    {
        return UserContext.getCurrent().getSpec();
    }

    public AccessLevel getAccessLevel()
    {
        return AccessLevel.READER;
    }

    /**
     * Sorts the devices into three groups in one pass, testing connected first, so a connected
     * device counts as registered even if its welcome is not done. Groups are emitted in the order
     * fresh, registered, other, and empty groups are skipped. For example, two connected devices
     * plus one disconnected, unwelcomed device give [fresh(1), registered(2)]. The cached flag is
     * not used.
     */
    public NodeItem[] listChildren(boolean cached)
    {
        List items = new ArrayList(3);
        List registered = new ArrayList();
        List fresh = new ArrayList();
        List other = new ArrayList();
        for (Iterator i = children.iterator(); i.hasNext();)
        {
            NasDevice device = (NasDevice) i.next();
            
            if (device.isConnected())
            {
                registered.add(device);
            }
            else if (! device.isWelcomeDone())
            {
                fresh.add(device);
            }
            else
            {
                other.add(device);
            }
        }
        if (! fresh.isEmpty())
        {
            items.add(new NodeWrapper(Messages.getString("DevicesContext.clique.fresh"), fresh, true)); //$NON-NLS-1$
        }
        if (! registered.isEmpty())
        {
            items.add(new NodeWrapper(Messages.getString("DevicesContext.clique.registered"), registered, true)); //$NON-NLS-1$
        }
        if (! other.isEmpty())
        {
            items.add(new NodeWrapper(Messages.getString("DevicesContext.clique.other"), other, false)); //$NON-NLS-1$
        }
        return (NodeItem[]) items.toArray(new NodeItem[items.size()]);
    }

    public Permissions getPermissions()
    {
        return Permissions.DEVICES_HOME;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Each device gets this context as parent and status listener before its own refresh runs. The
     * balloon check comes after all devices have refreshed, so it sees their updated state, and
     * finish(true) comes last.
     */
    public void refresh()
    {
        children = ServiceLocator.getSession()
            .getDeviceRegistry().getAllDevices();
        for (Iterator i = children.iterator(); i.hasNext();)
        {
            NasDevice child = (NasDevice) i.next();
            child.setParent(this);
            child.addStatusListener(this);
            child.refresh();
        }
        activateFirstReadyDevice();
        fireEvent(EventType.GENERAL, null);
        finish(true);
    }

    public ContextEntry getRootEntry() throws ConnectionException
    {
        return ContextFactory.create(getContextType());
    }

    public ContextEntry getEntry(String path, byte type)
        throws ConnectionException
    {
        return ContextFactory.create(getContextType());
    }

    // FileNode implementation -------------------------------------------------
    
    public FileNode getParent()
    {
        return null;
    }
    
    /**
     * A FilterException from building the id is rethrown unchecked as PathRuntimeException.
     */
    public NodeId getNodeId()
    {
        try
        {
            return new NodeId(getName());
        }
        catch (FilterException ex)
        {
            throw new PathRuntimeException(ex);
        }
    }
    
    public long getAccessedDate()
    {
        return 0;
    }
    
    /**
     * Returns the same 0 as getAccessedDate, whatever the deviceId.
     */
    public long getQuotaUsedFor(long deviceId)
    {
        return getAccessedDate();
    }
    
    public FilePath getOriginPath()
    {
        return null;
    }
    
    public FilePath getFileInfo()
    {
        return null;
    }
    
    public String getNodeName()
    {
        return getName();
    }
    
    public byte getTypeCode()
    {
        return 0;
    }
    
    public boolean isFolder()
    {
        return false;
    }
    
    public String getDisplayName(boolean capitalize)
    {
        return getName();
    }
    
    public String getPathName(boolean short8_3)
    {
        return short8_3 ? getNodeId().getShortName() : getNodeId().getLongName();
    }
    
    public Object getDeviceKey()
    {
        return getContextType();
    }
    
    public NodeDetails getDetails()
    {
        return null;
    }
    
    public ChildEntry[] getChildNodes(boolean onlyFolders, byte... flags)
    {
        // Ignores both arguments and copies the current children. Every child must be a
        // ChildEntry, or toArray throws ArrayStoreException.
        return (ChildEntry[]) children.toArray(new ChildEntry[children.size()]);
    }
    
    public HomeType getRootHomeType()
    {
        return HomeType.DEVICES_HOME;
    }
    
    public boolean hasChildren()
    {
        if (children.size() > 0)
        {
            return true;
        }
        return false;
    }
    
    public boolean isRoot()
    {
        return false;
    }
    
    public FileNode asNode()
    {
        return this;
    }
    
    public void addStatusListener(NodeListener listener)
    {
        listeners.add(listener);
    }
    
    public void removeStatusListener(NodeListener listener)
    {
        listeners.remove(listener);
    }
    
    public void addChangeListener(NodeListener listener)
    {
        listeners.addChangeListener(listener);        
    }
    
    public boolean isSharedRoot()
    {
        return false;
    }
    
    public void removeChangeListener(NodeListener listener)
    {
        listeners.removeChangeListener(listener);
    }
    
    public void fireEvent(EventType type, Object reason)
    {
        listeners.fire(this, type, reason);
    }
    
    public long getSize()
    {
        return countChildren();
    }
    
    public long getSizeFor(long deviceId)
    {
        return getSize();
    }
    
    /**
     * Reloading is simply a full refresh from the registry.
     */
    public void reload()
    {
        refresh();
    }

    /**
     * The set of devices changed: the children are reloaded.
     */
    public void handle()
    {
        reload();
    }
    
    /**
     * Picks the first device in registry order that is initialized, not connected, not yet
     * welcomed and not already pending refresh. It posts a balloon for that device and marks it
     * pending, so the next refresh skips it and can choose another. At most one balloon is posted
     * per refresh.
     */
    private void activateFirstReadyDevice()
    {
        NasDevice active = null;
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            NasDevice device = (NasDevice) iter.next();

            if (! device.isPendingRefresh()
                && ! device.isWelcomeDone()
                && ! device.isConnected()
                    && device.isInitialized()) 
            {
                active = device;
                break;
            }
        }
        if (active != null)
        {
            postBalloon(active);
            active.setPendingRefresh(true);
        }
    }

    /**
     * The base class handles the event first; then the whole child list is reloaded.
     */
    public void onChildEvent(ChildEntry child, EventType type, Object reason)
    {
        super.onChildEvent(child, type, reason);
        refresh();
    }
    
    private void postBalloon(NasDevice active)
    {
        ServiceLocator.getNotifier().post(new DeviceBalloonListener(this, active));
    }
    
    public boolean hasChild(FileName name)
    {
        return false;
    }
    
    public boolean isRemovable()
    {
        return false;
    }
    
    public boolean isHidden()
    {
        return false;
    }

    /**
     * Lazily creates the single instance on the first call; creation is not guarded by any lock.
     */
    public static DevicesContext getInstance()
    {
        if (instance == null)
        {
            instance = new DevicesContext();
        }
        return instance;
    }
    
    public boolean isAvailable()
    {
        return true;
    }
    
    public long getModifiedDate()
    {
        return 0;
    }
    
    public void setPriority(int priority)
    {
    }
    
    public DeviceStatus getStatus()
    {
        return DeviceStatus.PRIVATE;
    }
    
    public void onItemAdded(ItemEvent event, ChildEntry handle)
    { 
    }
    
    public Object asObject() throws DeviceAccessException
    {
        return getSpec();
    }

    public FileName getPath()
    {
        return getNodeId();
    }
}
