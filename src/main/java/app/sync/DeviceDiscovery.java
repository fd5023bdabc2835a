/*
 * Keeps the NAS devices seen on the local network in a map keyed by local id, and tells registered
 * listeners when the set changes. Discovery callbacks rebuild the map from the discovery manager's
 * device and host lists. Login events queue a DiscoveryRefresher, and account change events queue
 * a status update, which queries the device store for connected remote devices. Writers always
 * build a new map and swap the volatile reference inside a synchronized block, so readers copy or
 * iterate a snapshot without locking.
 */
package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.discovery.Host;
import com.lanladex.roof.discovery.IDiscoveryClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDiscovery implements IDiscoveryClient, EventObserver
{
  static final Logger log = LoggerFactory.getLogger(DeviceDiscovery.class);
  static final DeviceId LOCAL_DEVICE_ID = DeviceId.parse("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF-FFFFFFFFFFFFFFFF");
  /**
   * Never changed in place: every writer installs a new map, so iterating values() here and in
   * updateDeviceStatus sees a stable snapshot.
   */
  volatile Map deviceMap = new HashMap();
  DiscoveryManager discoveryManager;
  private ListenerList listeners = new ListenerList();
  private DeviceStore deviceStore;
  ExecutorService executor = Executors.newFixedThreadPool(5);
  
  public DeviceDiscovery()
  {
    try
    {
      this.discoveryManager = new DiscoveryManager();
      this.discoveryManager.addClient(this);
      
      Platform.instance().register(new NetworkWatcher(this));
      
      log.info("discovery manager initialized");
    }
    catch (UnsatisfiedLinkError e)
    {
      // If the DiscoveryManager constructor itself failed, discoveryManager stays null and
      // refreshLocalDevices does nothing from then on.
      log.warn("could not initialize discovery manager", e);
    }
    
    this.deviceStore = new DeviceStore(StoreFactory.get());
    
    try
    {
      AppContext.current().getNotifier().add(this);
      // A missing or unloaded devices element is ignored here; onEvent retries the registration on
      // a GENERAL event from a VolumeType source.
      getDevicesElement().getNotifier().add(this);
    }
    catch (DeviceAccessException e) {}
    
    scheduleRefresh();
  }
  
  final void scheduleRefresh()
  {
    Services.timer.schedule(60000L, new CleanupTask(this));
  }
  
  public void addListener(DiscoveryEvent l)
  {
    log.debug(new StringBuilder().append("add discovery listener: ").append(l).toString());
    this.listeners.add(l);
  }
  
  public void register(DiscoveryEvent l)
  {
    addListener(l);
  }
  
  public void removeListener(DiscoveryEvent l)
  {
    this.listeners.remove(l);
  }
  
  final void notifyListeners()
  {
    this.listeners.fire(new DiscoveryNotifier(this));
  }
  
  public List<NasDevice> getDevices()
  {
    // Returns a fresh copy of the current values, so the filtering methods below can remove
    // through the iterator without touching deviceMap.
    return new ArrayList(this.deviceMap.values());
  }
  
  public List getDiscoveredDevices()
  {
    return getDevices();
  }
  
  public List getAllDevices()
  {
    return getDevices();
  }
  
  /**
   * Keeps only the devices that are connected (claimed).
   */
  public List getConnectedDevices()
  {
    List ret = getDevices();
    for (Iterator i = ret.iterator(); i.hasNext();) {
      if (!((NasDevice)i.next()).isConnected()) {
        i.remove();
      }
    }
    return ret;
  }
  
  public List getInitializedDevices()
  {
    List ret = getDevices();
    for (Iterator i = ret.iterator(); i.hasNext();)
    {
      NasDevice device = (NasDevice)i.next();
      if (!device.isInitialized()) {
        i.remove();
      }
    }
    return ret;
  }
  
  public List getNonPcDevices()
  {
    List ret = getDevices();
    for (Iterator i = ret.iterator(); i.hasNext();)
    {
      ManagedDevice md = (ManagedDevice)i.next();
      // Entries must also be ManagedDevice for this cast; owners are compared by reference with
      // ServerConfig.PC.
      if (md.getOwner() == ServerConfig.PC) {
        i.remove();
      }
    }
    return ret;
  }
  
  public List getRemoteReadyDevices()
  {
    List ret = getDevices();
    for (Iterator i = ret.iterator(); i.hasNext();)
    {
      NasDevice device = (NasDevice)i.next();
      // Keeps only initialized devices whose welcome is not done and that are not connected; e.g.
      // an initialized, unwelcomed, unconnected device stays, while any connected one is dropped.
      if ((!device.isInitialized()) || ((device.isWelcomeDone()) || (device.isConnected()))) {
        i.remove();
      }
    }
    return ret;
  }
  
  public NasDevice getDevice(DeviceId deviceId)
  {
    // Lookup is by the local part of the id, and returns null for a device not in the current map.
    return (NasDevice)this.deviceMap.get(deviceId.getLocalId());
  }
  
  final void refreshLocalDevices()
  {
    {
      if (this.discoveryManager != null)
      {
        // The device list is fetched before taking the lock, so only the map rebuild runs under
        // it.
        Device[] arr = this.discoveryManager.listDevices();
        synchronized (this)
        {
          log.debug("updating local devices");
          Map tmp = new HashMap();
          for (Device d : arr) {
            if (d.getType() == ServerConfig.NAS)
            {
              LocalId localId = d.getDeviceId().getLocalId();
              NasDevice device = (NasDevice)this.deviceMap.get(localId);
              if (device == null)
              {
                device = createDevice(d);
              }
              else if (device.isConnected())
              {
                // Known devices that are connected are re-pointed to their host's current address;
                // unconnected ones are carried over as they are.
                Host host = findHost(d);
                // Always uses the first address of the matching host; with none listed, no local address.
                device.connectTo(host == null ? null : host.getHostIPs()[0]);
              }
              tmp.put(localId, device);
            }
          }
          // Second pass: a device that discovery no longer lists stays only if connected, and then
          // loses its local address unless its local id is that of LOCAL_DEVICE_ID.
          for (LocalId localId : (Set<LocalId>)this.deviceMap.keySet()) {
            if (!tmp.containsKey(localId))
            {
              NasDevice device = (NasDevice)this.deviceMap.get(localId);
              if (device.isConnected())
              {
                tmp.put(localId, device);
                if (!localId.equals(LOCAL_DEVICE_ID.getLocalId())) {
                  device.connectTo(null);
                }
              }
            }
          }
          this.deviceMap = tmp;
        }
        notifyListeners();
      }
    }
  }
  
  private void scheduleStatusUpdate()
  {
    Services.timer.execute(new ClaimedDevicesUpdater(this));
  }
  
  private NasDevice createDevice(Device d)
  {
    DeviceConfig dc = new DeviceConfig(d.getDeviceId());
    dc.setType(d.getType());
    dc.setDisplayName(d.getName());
    NasDevice device = new NasDevice(dc, this, this.executor);
    Host host = findHost(d);
    device.connectTo(host == null ? null : host.getHostIPs()[0]);
    
    // Every device created from discovery gets a DeviceInitListener bound to this object; devices
    // built by addDevice do not.
    attachListener(device);
    
    return device;
  }
  
  NasDevice addDevice(DeviceConfig dc, IAuthenticationProvider auth)
    throws DeviceStatusException, RemoteStatusException, InterruptedException
  {
    NasDevice device = new NasDevice(dc, this, this.executor, auth);
    StatusRequest sr = new StatusRequest();
    // The status query starts before the device is published, and the wait happens after the lock
    // is released, so other threads are not blocked while it runs.
    this.deviceStore.query(sr, new DeviceId[] { dc.getDeviceId() });
    synchronized (this)
    {
      Map tmp = new HashMap(this.deviceMap);
      tmp.put(dc.getDeviceId().getLocalId(), device);
      this.deviceMap = tmp;
    }
    sr.await();
    ConnectionState[] status = sr.getResults();
    
    // Only one id was queried, so the first result belongs to this device.
    device.setConnectionStatus(status[0]);
    
    return device;
  }
  
  final void attachListener(NasDevice device)
  {
    device.addStatusListener(new DeviceInitListener(this));
  }
  
  private Host findHost(Device d)
  {
    String url = d.getUrl();
    
    // the first 32 hex digits of the host id follow the '@' in the device url
    int start = url.indexOf('@') + 1;
    // If the url has no '@', indexOf gives -1 and the comparison uses the first 32 characters;
    // fewer than 32 remaining characters make substring throw.
    String dId = url.substring(start, start + 32);
    for (Host host : this.discoveryManager.listHosts()) {
      if (host.getHostId().toHexString().substring(0, 32).equals(dId)) {
        return host;
      }
    }
    return null;
  }
  
  final void updateDeviceStatus()
  {
    try
    {
      List ids = new ArrayList();
      for (NasDevice device : (Collection<NasDevice>)this.deviceMap.values()) {
        // Only connected devices that are not local are queried; with none, no request is sent.
        if ((device.isConnected()) && (!device.isLocal())) {
          ids.add(device.getDeviceConfig().getDeviceId());
        }
      }
      if (ids.size() > 0)
      {
        StatusRequest sr = new StatusRequest();
        this.deviceStore.query(sr, (DeviceId[])ids.toArray(new DeviceId[ids.size()]));
        sr.await();
        
        ConnectionState[] status = sr.getResults();
        // Results are matched to ids by position; each device is looked up again because the map
        // may have been replaced during the wait, and ones gone by then are skipped.
        for (int i = 0; i < status.length; i++)
        {
          NasDevice device = (NasDevice)this.deviceMap.get(((DeviceId)ids.get(i)).getLocalId());
          if (device != null) {
            device.setConnectionStatus(status[i]);
          }
        }
      }
    }
    catch (DeviceStatusException e)
    {
      log.warn("could not update device status", e);
    }
    catch (RemoteStatusException e)
    {
      log.warn("could not update device status", e);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
  
  public void deviceAppeared(Device d) {
    log.debug(new StringBuilder().append("device appeared: ").append(d).toString());
    // Each of the three device callbacks ignores the given device and rebuilds the whole map from
    // the manager's current list.
    refreshLocalDevices();
  }
  
  public void deviceDisappeared(Device d) {
    log.debug(new StringBuilder().append("device disappeared: ").append(d).toString());
    refreshLocalDevices();
  }
  
  public void deviceUpdated(Device d) {
    log.debug(new StringBuilder().append("device updated: ").append(d).toString());
    refreshLocalDevices();
  }
  
  public void hostAppeared(Host host) {}
  
  public void hostDisappeared(Host host) {}
  
  public void hostUpdated(Host host) { }
  
  public NasAccount getDevicesElement()
    throws DeviceAccessException
  {
    // Throws DeviceAccessException with code 2 when the node spec is missing or its account is not
    // loaded.
    NodeSpec spec = AppContext.current().session().tree().getOrAddNode((byte)40);
    if (spec == null) {
      throw new DeviceAccessException(new ErrorContext(), "devices element doesn't exist", 2);
    }
    NasAccount account = (NasAccount)AppContext.nodes().getNode(AppContext.current().spec(), spec);
    if (account == null) {
      throw new DeviceAccessException(new ErrorContext(), "devices element isn't loaded", 2);
    }
    return account;
  }
  
  void scheduleLoginRefresh()
  {
    Services.timer.execute(new DiscoveryRefresher(this));
  }
  
  public void onEvent(EventSource source, EventType eventType, Object arg)
  {
    if ((source instanceof VolumeType))
    {
      if (eventType == EventType.LOGIN) {
        scheduleLoginRefresh();
      } else if (eventType == EventType.GENERAL) {
        try {
          getDevicesElement().getNotifier().add(this);
        }
        catch (DeviceAccessException e) {}
      } else if (eventType == EventType.LOGOUT) {
        synchronized (this) {
          // Logout drops every known device and re-registers with the application context
          // notifier.
          this.deviceMap = new HashMap();
        }
        AppContext.current().getNotifier().add(this);
      }
    }
    else if (((source instanceof NasAccount)) && (eventType == EventType.GENERAL)) {
      // A GENERAL change on the devices account queues a ClaimedDevicesUpdater on the timer.
      scheduleStatusUpdate();
    }
  }
  
  public DeviceStore getDeviceStore()
  {
    return this.deviceStore;
  }
}
