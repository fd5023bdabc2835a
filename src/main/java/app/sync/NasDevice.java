/*
 * Presents a networked storage device as a read-only folder node in a file tree, and manages its
 * connection, capability lookup, authentication and remote interfaces. The constructor builds a
 * DeviceConnection and registers the device as its listener. connectTo records the address and
 * calls initialize, which creates the capabilities future. getInterfaceAsync resolves each remote
 * interface through that future and caches one future per interface class under the interfaceCache
 * lock. A connection error or a status change calls resetConnection, which drops the cache, the
 * capabilities and the authentication, then initializes again. Children load lazily: the first
 * access starts an asynchronous file listing and sees an empty list.
 */
package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.IRoofInterface;
import com.lanladex.roof.capabilities.LocalCapabilities;
import com.lanladex.roof.exception.DeviceNotClaimedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NasDevice extends BaseNode implements
		IAuthenticationProvider, IConnectionListener, DeviceAware,
		ManagedDevice {
	static final Logger log = LoggerFactory.getLogger(NasDevice.class);

	/**
	 * Maps an interface class to the ChainedFuture that resolves it. The map also serves as the
	 * lock for clearing children, capabilities and authenticated.
	 */
	private Map interfaceCache = new HashMap();
	/**
	 * Null means no listing has started. loadFileList installs an empty list that callbacks fill
	 * asynchronously.
	 */
	private List children;
	private FileNode parent;
	protected DeviceConfig device;
	/**
	 * Future of the device's ICapabilities. It is null before initialize and again after
	 * resetConnection, and getCapabilitiesAsync reports "not connected" while it is null.
	 */
	private ChainedFuture capabilities;
	/**
	 * Gates the user certificate, the private key and re-registration in updateSettings;
	 * isConnected reports this flag.
	 */
	boolean claimed = false;
	private boolean local = false;
	private boolean pendingRefresh = false;
	private boolean accessible = false;
	protected boolean initialized = false;
	protected boolean authenticated = false;
	/**
	 * Starts true; only local sessions ask the device, and remote sessions reset it to true.
	 */
	protected boolean welcomeDone = true;
	DeviceConnection connection;
	private byte[] productImage;
	private GeneralInfo generalInfo;
	private final ListenerSet listeners = new ListenerSet();
	Executor asyncExecutor;
	private DeviceDiscovery deviceRegistry;

	/**
	 * Passes a null provider, so the device itself supplies credentials to its connection.
	 */
	protected NasDevice(DeviceConfig device, DeviceDiscovery registry,
			Executor executor) {
		this(device, registry, executor, null);
	}

	protected NasDevice(DeviceConfig device, DeviceDiscovery registry,
			Executor executor, IAuthenticationProvider auth) {
		this.device = device;
		this.asyncExecutor = executor;
		deviceRegistry = registry;
		// Without an explicit provider, this device acts as the authentication provider for the
		// connection.
		connection = new DeviceConnection(device.getDeviceId(), registry, auth != null ? auth : this);
		connection.setAsyncExecutor(executor);
		// Registration lets connectionError reach this object, which then resets and
		// reinitializes.
		connection.addConnectionListener(this);
	}

	void connectTo(InetAddress address) {
		// The session counts as local only when an address was given. It is set first: a changed
		// address resets the connection, which starts initialization at once.
		local = (address != null);
		connection.setLocalAddress(address);
		initialize();
	}

	/**
	 * Does nothing while a capabilities future exists, so repeated calls never open a second
	 * connection; resetConnection clears the field first to force a new one.
	 */
	void initialize() {
		if (capabilities == null) {
			// The field is set before the connection is opened, so callers arriving meanwhile
			// chain onto this pending future.
			ChainedFuture cap = capabilities = new ChainedFuture();
			InetAddress address = connection.getLocalAddress();
			// a loopback device is served by local capabilities without opening a connection
			if (address != null && address.isLoopbackAddress()) {
				cap.setResult(new LocalCapabilities(address));
				initialized = true;
				fireEvent(EventType.GENERAL, null);
			} else {
				// A null or non-loopback address opens the RPC port; CapabilitiesCallback later
				// completes cap.
				connection.openConnectionAsync(CapabilitiesJNI.RPC_PORT).addCallback(new CapabilitiesCallback(this, cap));
			}
		}
	}

	/**
	 * Each caller gets a fresh future. The field is read once into a local because resetConnection
	 * may null it concurrently; when it is null, the result fails at once with "not connected".
	 */
	ChainedFuture getCapabilitiesAsync() {
		ChainedFuture future = new ChainedFuture();
		ChainedFuture current = capabilities;
		if (current == null) {
			future.setException(new RoofException("not connected"));
		} else {
			current.chain(future);
		}
		return future;
	}

	/**
	 * Remote access is refreshed only when already authenticated. initialized is set only after
	 * the welcome status and device info are loaded, and loadFileList waits on that flag, so
	 * listings stay empty until this has run.
	 */
	final void finishInitialization() {
		if (authenticated) {
			refreshRemoteAccess();
		}
		updateWelcomeStatus();
		loadDeviceInfo();
		initialized = true;
		fireEvent(EventType.GENERAL, null);
		log.debug("initialized device " + this);
	}

	/**
	 * On a RoofException, welcomeDone keeps its previous value.
	 */
	void updateWelcomeStatus() {
		try {
			if (local) {
				IWelcomeXpInterface welcome = (IWelcomeXpInterface) this
						.getInterface(IWelcomeXpInterface.class);
				welcomeDone = welcome.get_welcome_done();
			} else {
				welcomeDone = true;
			}
		} catch (RoofException e) {
			log.warn("could not update welcome status for device: "
					+ getLabel(), e);
		}
	}

	/**
	 * The new list is assigned to children before the asynchronous request, so later calls return
	 * that list instead of starting another load. DeviceFileListCallback fills the list.
	 */
	private void loadFileList() {
		if (initialized && welcomeDone) {
			log
					.debug("initializing file io for device " + this);
			ArrayList list = new ArrayList();
			children = list;
			AddressFuture future = getInterfaceAsync(IFileIO.class);
			future.addCallback(new DeviceFileListCallback(this, list));
		}
	}

	/**
	 * The share entries go into the caller's list, the same one that holds the file listing.
	 */
	final void loadSimpleShares(ArrayList list) {
		AddressFuture future = getInterfaceAsync(ISimpleSharingInterface.class);
		future.addCallback(new DeviceShareCallback(this, list));
	}

	/**
	 * Until a listing starts, this returns an immutable empty list, so a first countChildren call
	 * yields 0 even on a populated device.
	 */
	private List getChildList() {
		List list = children;
		if (list == null) {
			loadFileList();
			list = Collections.emptyList();
		}
		return list;
	}

	/**
	 * Each of the two waits may use the full timeout, so the call can block for up to twice that
	 * value. An interrupt restores the thread's flag and is rethrown as
	 * InterfaceUnavailableException.
	 */
	public List listMyShares(long timeout) throws TimeoutException {
		try {
			AddressFuture future = getInterfaceAsync(ISimpleSharingInterface.class);
			ISimpleSharingInterface shares = (ISimpleSharingInterface) future.get(timeout);
			ListInfo info = new ListInfo(-1, 0, null, null);
			return (List) shares.myShares_async(info).get(timeout);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterfaceUnavailableException(e);
		}
	}

	/**
	 * Returns null when the display name cannot form a FileName.
	 */
	@Override
	public FileName getDisplayId() {
		try {
			return new FileName(device.getDisplayName());
		} catch (FilterException e) {
			return null;
		}
	}

	@Override
	public long getAccessedDate() {
		return 0;
	}

	/**
	 * Always 0, through getAccessedDate.
	 */
	@Override
	public long getQuotaUsedFor(long time) {
		return getAccessedDate();
	}

	@Override
	public AccessLevel getAccessLevel() {
		return AccessLevel.READER;
	}

	@Override
	public FilePath getFileInfo() {
		return new FilePath(getFileId());
	}

	@Override
	public String getName() {
		return device.getDisplayName();
	}

	@Override
	public byte getTypeCode() {
		return (byte) 7;
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public Object getDeviceKey() {
		return device.getDeviceId();
	}

	@Override
	public OwnerNode[] getChildren(boolean deep, byte... types) {
		List list = getChildList();
		return (OwnerNode[]) list.toArray(new OwnerNode[list.size()]);
	}

	/**
	 * Requires a parent; a null parent throws NullPointerException. A parent of DEVICES_HOME or
	 * DEVICES_FOLDER both map to DEVICES_FOLDER, and any other type passes through unchanged.
	 */
	@Override
	public HomeType getHomeType() {
		HomeType type = getParent().getHomeType();
		switch (type) {
		case DEVICES_FOLDER:
		case DEVICES_HOME:
			return HomeType.DEVICES_FOLDER;
		}
		return type;
	}

	/**
	 * Built from the display name, so renaming the device through updateSettings changes its id
	 * and path.
	 */
	@Override
	public NodeId getFileId() {
		return NodeId.of(FileName.of(device.getDisplayName()));
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public FileNode asNode() {
		return this;
	}
	
	/**
	 * deep is ignored; the whole child array is wrapped in a single NodeWrapper.
	 */
	public NodeItem[] getChildEntries(boolean deep) {
		return new NodeWrapper[] { new NodeWrapper(getChildren(false,
				(byte) 0)) };
	}

	@Override
	public int countChildren() {
		return getChildList().size();
	}

	@Override
	public void refresh() {
	}

	/**
	 * Delegates to the parent and yields null on DeviceAccessException.
	 */
	@Override
	public Permissions getPermissions() {
		try {
			return getParent().getPermissions();
		} catch (DeviceAccessException e) {
			return null;
		}
	}

	@Override
	public boolean hasChildren() {
		return getChildList().size() > 0;
	}

	@Override
	public void addStatusListener(NodeListener listener) {
		listeners.addStatusListener(listener);
	}

	@Override
	public void removeStatusListener(NodeListener listener) {
		listeners.removeStatusListener(listener);
	}

	@Override
	public void addChangeListener(NodeListener listener) {
		listeners.addChangeListener(listener);
	}

	@Override
	public boolean isSharedRoot() {
		return false;
	}

	@Override
	public void removeChangeListener(NodeListener listener) {
		listeners.removeChangeListener(listener);

	}

	@Override
	public void fireEvent(EventType type, Object arg) {
		listeners.fireEvent(this, type, arg);
	}

	@Override
	public void setParent(FileNode parent) {
		this.parent = parent;
	}

	@Override
	public FileNode getParent() {
		return parent;
	}

	@Override
	public ServerConfig getOwner() {
		return device.getServerConfig();
	}

	/**
	 * The size is the number of children, not bytes.
	 */
	@Override
	public long getSize() {
		return countChildren();
	}

	@Override
	public long getSizeFor(long time) {
		return getSize();
	}

	/**
	 * A linear scan compares name with each child's file id and returns the first match. It
	 * returns null when nothing matches, including while the list is still unloaded.
	 */
	@Override
	public ChildEntry findChild(FileName name) {
		Iterator iterator = getChildList().iterator();
		OwnerNode item;
		NodeId fileId;
		do {
			if (iterator.hasNext()) {
				item = (OwnerNode) iterator.next();
				fileId = item.getFileId();
			} else {
				return null;
			}
		} while (!name.equals(fileId));
		return item;
	}

	@Override
	public FileNode findNode(NodeId path) {
		return null;
	}

	@Override
	public boolean hasChild(FileName filename) {
		return false;
	}

	@Override
	public String getMimeType() {
		return null;
	}

	@Override
	public NodeStream openChild(TransferContext context,
			FileName childName, ListingSession session, boolean isPreview) {
		return null;
	}

	@Override
	public void prepareTransfer(ItemEvent itemEvent, TransferOptions options,
			ListingSession session, ChildEntry[] children) {

	}

	@Override
	public void onItemsChanged(ListingSession session, ChildEntry... changes) {

	}

	@Override
	public String getPathName(boolean encoded) {
		return encoded ? getFileId().toEncodedPath() : getFileId().toDisplayPath();
	}

	public InetAddress getAddress() {
		return connection.getLocalAddress();
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	/**
	 * Reports the claimed flag, not the connection state; use getConnectionStatus for the latter.
	 */
	public boolean isConnected() {
		return claimed;
	}

	void setClaimed(boolean value) {
		claimed = value;
	}

	public boolean isWelcomeDone() {
		return welcomeDone;
	}

	/**
	 * Sets the product name and admin account and marks welcome done on the device, then
	 * authenticates synchronously with the new account. setDeviceConfig then queues a second,
	 * asynchronous authentication on the executor.
	 */
	public void setupDevice(String username, String password, String productName)
			throws InterfaceUnavailableException {
		IWelcomeXpInterface welcome = (IWelcomeXpInterface) getInterface(IWelcomeXpInterface.class);
		welcome.set_product_name(productName);
		welcome.set_admin(username, password);
		welcome.set_welcome_done();
		authenticated = authenticate(username, password);
		welcomeDone = true;
		device.setUsername(username);
		device.setPassword(password);
		setDeviceConfig(device, false);
	}

	public LocalId getLocalId() {
		return device.getDeviceId().getLocalId();
	}

	/**
	 * Identity is the local id alone, matching hashCode, so two instances for the same device are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NasDevice) {
			return ((NasDevice) obj).getLocalId().equals(getLocalId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getLocalId().hashCode();
	}

	@Override
	public String getDisplayName(boolean extension) {
		return getLabel();
	}

	public String getLabel() {
		return device.getDisplayName();
	}

	public byte[] getProductImage() {
		return productImage;
	}

	public GeneralInfo getGeneralInfo() {
		return generalInfo;
	}

	/**
	 * Runs only while either value is missing, and then fetches both. If product_image succeeds
	 * and get_infos fails, the next call fetches both again.
	 */
	private void loadDeviceInfo() {
		try {
			if (productImage == null || generalInfo == null) {
				IInfosInterface infos = (IInfosInterface) getInterface(IInfosInterface.class);
				productImage = infos.product_image();
				generalInfo = infos.get_infos();
				applyRegistration(generalInfo);
			}
		} catch (RoofException e) {
			log.warn("Could not get device infos for "
					+ getDisplayId(), e);
		}
	}

	/**
	 * Acts only when the device id is unassigned and the registration id is non-empty. It copies
	 * the server config, name, credentials and remote-access setting into a config under the
	 * parsed id, then swaps it in without clearing the cache, which queues re-authentication.
	 */
	public void applyRegistration(GeneralInfo infos) {
		if (device.getDeviceId().isUnassigned()
				&& infos.getRegistration_id().length() > 0) {
			log.info("registratrion id for device " + this + " : "  + infos.getRegistration_id());
			DeviceId deviceId = DeviceId.parse(infos.getRegistration_id());
			DeviceConfig config = new DeviceConfig(deviceId);
			config.setServerConfig(device.getServerConfig());
			config.setDisplayName(device.getDisplayName());
			config.setPassword(device.getPassword());
			config.setUsername(device.getUsername());
			config.setRemoteAccessEnabled(device.isRemoteAccessEnabled());
			setDeviceConfig(config, false);
		}
	}

	public DeviceConfig getDeviceConfig() {
		return device;
	}

	/**
	 * A null argument, or one equal to the current value, is skipped. Each change is pushed to the
	 * device before the local config is updated, so a failed remote call leaves the config
	 * unchanged for that field and the ones after it.
	 */
	public void updateSettings(String name, Boolean remoteAccess,
			String username, String password)
			throws InterfaceUnavailableException, TimeoutException {
		if (name != null && !name.equals(device.getDisplayName())) {
			INasNetworkInterface network = (INasNetworkInterface) getInterface(INasNetworkInterface.class);
			network.set_hostname(name);
			device.setDisplayName(name);
		}
		if (remoteAccess != null && remoteAccess != device.isRemoteAccessEnabled()) {
			INasNetworkInterface network = (INasNetworkInterface) getInterface(INasNetworkInterface.class);
			network.set_remote_access(remoteAccess);
			device.setRemoteAccessEnabled(remoteAccess);
		}
		boolean clearCache = false;
		// The login change edits the caller's own user record through the sharing interface and
		// waits up to 20000 ms for the modification.
		if (username != null && !username.equals(device.getUsername())) {
			INasAuthInterface auth = (INasAuthInterface) getInterface(INasAuthInterface.class);
			SimpleUser user = auth.mySelf();
			user.setLogin(username);
			ISimpleSharingInterface sharing = (ISimpleSharingInterface) getInterface(ISimpleSharingInterface.class);
			try {
				sharing.modify_async(user.getId(), user).get(20000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new InterfaceUnavailableException(e);
			}
			device.setUsername(username);
			clearCache = true;
		}
		if (password != null && !password.equals(device.getPassword())) {
			INasAuthInterface auth = (INasAuthInterface) getInterface(INasAuthInterface.class);
			auth.change_password(password);
			device.setPassword(password);
			clearCache = true;
		}
		// A claimed device re-registers its updated config through DeviceRegisterCommand.
		if (claimed) {
			NodeSpec ownerSrc = UserContext.getInstance().getNodeManager().getNodeDirectory().findByType((byte) 40);
			RequestContext rctx = new RequestContext(UserContext.getCurrent().getRequestSource(), ownerSrc);
			DeviceRegisterCommand com = new DeviceRegisterCommand(rctx, device);
			com.execute();
		}
		// Only credential changes clear the cache, which drops the file interface and children so
		// the next listing reloads under the new account.
		if (clearCache) {
			clearCache();
		}
		fireEvent(EventType.GENERAL, null);
	}

	/**
	 * asyncExecutor must be non-null. Every call queues an AuthenticateTask after the config and
	 * connection id are swapped.
	 */
	void setDeviceConfig(DeviceConfig config, boolean clearCache) {
		device = config;
		connection.setDeviceId(device.getDeviceId());
		if (clearCache) {
			clearCache();
		}
		asyncExecutor.execute(new AuthenticateTask(this));
	}

	/**
	 * Only the IFileIO future and the children are dropped; the other cached interfaces stay.
	 */
	void clearCache() {
		synchronized (interfaceCache) {
			interfaceCache.remove(IFileIO.class);
			children = null;
		}
	}

	/**
	 * Stores the credentials in the config and clears the cache, then blocks up to 30 seconds in
	 * authenticate.
	 */
	public boolean authenticate(String username, String password) {
		device.setUsername(username);
		device.setPassword(password);
		clearCache();
		return authenticateStored();
	}

	boolean authenticateStored() {
		return authenticate(this);
	}

	/**
	 * The provider is set on the connection first, so later connections use it even if this
	 * attempt fails. Every failure path, including an interrupt, which restores the flag, ends
	 * with authenticated set to false.
	 */
	boolean authenticate(IAuthenticationProvider auth) {
		connection.setAuthProvider(auth);
		ChainedFuture future = capabilities;
		if (future != null) {
			try {
				ICapabilities caps = (ICapabilities) future.get(30000);
				if (caps.authenticate(auth)) {
					log.debug("authenticated to device "
							+ getDisplayId());
					authenticated = true;
					return true;
				} else {
					log.warn("Could not authenticate to device "
							+ getDisplayId());
				}
			} catch (RoofException e) {
				log.warn("Could not authenticate to device "
						+ getDisplayId(), e);
			} catch (TimeoutException e) {
				log.warn("Could not authenticate to device "
						+ getDisplayId(), e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} else {
			log.warn("Could not authenticate to device "
					+ getDisplayId() + ". capabilities not initialized.");
		}
		authenticated = false;
		return false;
	}

	final void refreshRemoteAccess() {
		try {
			INasNetworkInterface iface = (INasNetworkInterface) this
					.getInterface(INasNetworkInterface.class);
			device.setRemoteAccessEnabled(iface.get_remote_access_status());
		} catch (RoofException e) {
			log.warn("could not use network interface.",
					e);
		}
	}

	/**
	 * changed is computed before the new status is stored. Setting the same status again neither
	 * resets nor fires an event.
	 */
	void setConnectionStatus(ConnectionState status) {
		boolean changed = connection.getStatus() != status;
		connection.setStatus(status);
		if (changed) {
			log
					.debug("update status for device "
							+ this
							+ " old status "
							+ connection.getStatus()
							+ " new status " + status);
			resetConnection();
			fireEvent(EventType.GENERAL, null);
		}
	}

	public ConnectionState getConnectionStatus() {
		return connection.getStatus();
	}

	public boolean isLocal() {
		return local;
	}

	/**
	 * Blocks up to 30000 ms. A timeout, an interrupt or a RoofException is rethrown as
	 * InterfaceUnavailableException, and an interrupt also restores the thread's flag.
	 */
	public IRoofInterface getInterface(Class clazz)
			throws InterfaceUnavailableException {
		try {
			AddressFuture future = getInterfaceAsync(clazz);
			return (IRoofInterface) future.get(30000);
		} catch (TimeoutException e) {
			throw new InterfaceUnavailableException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterfaceUnavailableException(e);
		} catch (RoofException e) {
			throw new InterfaceUnavailableException(e);
		}
	}

	/**
	 * The first request for a class caches the returned future and attaches CapabilityCallback to
	 * the capabilities. Later requests chain a fresh future onto the cached one, so each class is
	 * looked up once until clearCache or resetConnection removes it.
	 */
	public AddressFuture getInterfaceAsync(Class clazz) {
		ChainedFuture cfuture;
		synchronized (interfaceCache) {
			cfuture = new ChainedFuture();
			ChainedFuture itemFuture = (ChainedFuture) interfaceCache
					.get(clazz);
			if (itemFuture == null) {
				CapabilityCallback callback = new CapabilityCallback(this,
						clazz, cfuture);
				getCapabilitiesAsync().addCallback(callback);
				interfaceCache.put(clazz, cfuture);
			} else {
				itemFuture.chain(cfuture);
			}
		}
		return cfuture;
	}

	/**
	 * True only when initialized, and either local or ONLINE.
	 */
	public boolean isAvailable() {
		if (isInitialized()) {
			if (isLocal()) {
				return true;
			} else if (getConnectionStatus() == ConnectionState.ONLINE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A missing or loopback remote address is not used; the device store is asked for one by
	 * device id, and ForwardingCallback completes the future.
	 */
	public AddressFuture getRemoteAddressAsync() {
		AddressFuture future = new AddressFuture();
		InetSocketAddress address = connection.getRemoteAddress();
		if (address == null || address.getAddress().isLoopbackAddress()) {
			ForwardingCallback callback = new ForwardingCallback(this, future);
			deviceRegistry.getDeviceStore().requestAddress(callback, device.getDeviceId());
		} else {
			future.setResult(address);
		}
		return future;
	}

	public boolean isRemoteAccessEnabled() {
		return device.isRemoteAccessEnabled();
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isPendingRefresh() {
		return pendingRefresh;
	}

	public void setPendingRefresh(boolean pendingRefresh) {
		this.pendingRefresh = pendingRefresh;
	}

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

	@Override
	public long getModifiedDate() {
		return 0;
	}

	@Override
	public void onItemAdded(ItemEvent itemEvent, ChildEntry child) {

	}

	/**
	 * The new Exception is logged only to record the caller's stack trace.
	 */
	public void connectionError(int errorCode) {
		log
				.debug("connection lost for device " + this
						+ " " + errorCode, new Exception());
		resetConnection();
	}

	/**
	 * Under the cache lock, all interface futures, the capabilities and the authentication are
	 * dropped. initialize then creates a new capabilities future. initialized and children are
	 * left as they were.
	 */
	private void resetConnection() {
		log.debug("reset connection for device " + this);
		synchronized (interfaceCache) {
			interfaceCache.clear();
			capabilities = null;
			authenticated = false;
		}
		initialize();
	}

	public String getUsername() {
		return device.getUsername();
	}

	public String getPassword() {
		return device.getPassword();
	}

	/**
	 * Only a claimed device exposes the store's certificate; otherwise DeviceNotClaimedException
	 * is thrown.
	 */
	public ByteBlob getUserCertificate() throws DeviceNotClaimedException {
		if (claimed) {
			return deviceRegistry.getDevicesElement().getDeviceStore().getUserCertificate();
		} else {
			throw new DeviceNotClaimedException();
		}
	}

	public UserKey getUserPrivateKey() throws DeviceNotClaimedException {
		if (claimed) {
			return deviceRegistry.getDevicesElement().getDeviceStore().getUserPrivateKey();
		} else {
			throw new DeviceNotClaimedException();
		}
	}


    /**
     * Always UNKNOWN; the connection state comes from getConnectionStatus.
     */
    @Override
    public DeviceStatus getStatus() {
        return DeviceStatus.UNKNOWN;
    }

	@Override
	public DeviceConnection getConnection() {
		return connection;
	}

	public boolean isAccessible() {
		return accessible;
	}

	public void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}


    @Override
    public Object asObject() {
        return this;
    }

    @Override
    public NodeId getPath() {
        return getFileId();
    }

    /**
     * Delegates to getChildren, so it also triggers the lazy load and can return an empty array.
     */
    @Override
    public ChildEntry[] getChildNodes(boolean deep, byte... types) {
        return getChildren(deep, types);
    }
}
