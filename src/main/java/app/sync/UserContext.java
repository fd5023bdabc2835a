package app.sync;

import java.io.FileNotFoundException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The user-session context: the session of the logged-in user (none before login).
 */
public class UserContext implements PathMatch {
    private static final UserContext INSTANCE = new UserContext();
    private static final SessionRegistry REGISTRY = new SessionRegistry();
    private static UserSession userSession;
    private static UserInfo currentUser;
    private static final VolumeType VOLUMES = new UserVolumes();
    private static final long LOAD_TIMEOUT = 5000;

    private UserContext() {
    }

    public static UserContext getInstance() {
        return INSTANCE;
    }

    public static UserContext getCurrent() {
        return INSTANCE;
    }

    public static UserContext current() {
        return INSTANCE;
    }

    public AccountSession getNodeManager() {
        return AppContext.session();
    }

    public AccountSession getRequestSource() {
        return AppContext.session();
    }

    /** The user's groups, as the group service lists and finds them. */
    public static GroupService getRegistry() {
        return AppContext.getGroupService();
    }

    public static GroupService getNodeLocator() {
        return AppContext.getGroupService();
    }

    /** The storage of the user's groups. */
    public StorageInfo getStorageInfo() {
        return new GroupAccount().getInfo();
    }

    public static SessionRegistry getSessionRegistry() {
        return REGISTRY;
    }

    /** The logged-in user's session; throws when no user is logged in. */
    public static UserSession getUserSession() throws DeviceAccessException {
        if (userSession == null) {
            throw new DeviceAccessException(new ErrorContext(), "no user is logged in", 2);
        }
        return userSession;
    }

    /** The logged-in user; throws when no user is logged in. */
    public static UserInfo getCurrentUser() throws DeviceAccessException {
        getUserSession();
        return currentUser;
    }

    /** Starts the session of the user login on the account's node, and tells the session's observers. */
    static void login(String login, NodeSpec node, UserAccount account) {
        currentUser = new UserInfo(login);
        userSession = new UserSession(node, account);
        AppContext.login(userSession.getUserId());
        AppContext.getNotifier().fire(VOLUMES, EventType.LOGIN, null);
        for (SessionObserver observer : REGISTRY.getListeners()) {
            observer.onSessionEvent(VOLUMES, EventType.GENERAL, null);
        }
    }

    /** The logged-in user's tree (getRegistry). */
    public AccountSession getSession() {
        return AppContext.session();
    }

    /** The root of the logged-in user's tree. */
    public NodeSpec getRootSpec() {
        return AppContext.spec();
    }

    public UserInfo getUserInfo() {
        return currentUser;
    }

    /** The loaded nodes of the user's tree. */
    public static NodeRegistry getObjectStore() {
        return AppContext.nodes();
    }

    /** The logged-in user (getNameString, getLocalNode). */
    public static UserInfo getLocalUser() throws DeviceAccessException {
        return getCurrentUser();
    }

    /** The logged-in user's volumes and contacts. */
    public static VolumeType getVolumes() {
        return VOLUMES;
    }

    /** The logged-in user as a contact: known by the e-mail address the user logs in with. */
    public static ContactFuture getCurrentContact() throws DeviceAccessException {
        final String login = getCurrentUser().getNameString();
        return new ContactFuture() {
            public void await(long timeout) {
            }

            public void awaitTimeout(int timeout) {
            }

            public Object getWithTimeout(int timeout) {
                return this;
            }

            public String getDisplayName() {
                return login;
            }

            public ContactProfile getProfile() {
                return new ContactProfile() {
                    public Object getWithTimeout(int timeout) {
                        return this;
                    }

                    public ContactIdentity getIdentity() {
                        return () -> login;
                    }
                };
            }
        };
    }

    /** The root of the user's tree; null before login. */
    public NodeSpec getSpec() {
        return AppContext.spec();
    }

    /**
     * The node at path: the first name is a device's, the next its share's, then folders and the
     * item's. refresh lists the device's shares again first.
     */
    public ChildEntry resolve(FilePath path, boolean refresh) throws FilterException, FileNotFoundException {
        String[] names = path.toString().split("/");
        for (NasDevice device : ClientApplication.getInstance().getDeviceDiscovery().getDevices()) {
            if (device.getLabel().equals(names[0])) {
                ChildEntry node = device;
                for (int i = 1; node != null && i < names.length; i++) {
                    node = node instanceof NasDevice ? find(shares((NasDevice) node, refresh), new FileName(names[i]))
                            : ((RemoteFolder) node).findChild(new FileName(names[i]));
                }
                if (node != null) {
                    return node;
                }
            }
        }
        throw new FileNotFoundException("No such file or folder: " + path);
    }

    /**
     * The device's shares. A device lists none while its list loads (after log-in, for one): when
     * it can load them (initialized, welcome done), this waits for the load's events, up to
     * LOAD_TIMEOUT ms.
     */
    private static ChildEntry[] shares(NasDevice device, boolean refresh) {
        Semaphore loaded = new Semaphore(0);
        NodeListener listener = (node, event, arg) -> loaded.release();
        device.addStatusListener(listener);
        try {
            long end = System.currentTimeMillis() + LOAD_TIMEOUT;
            ChildEntry[] shares = device.getChildren(refresh);
            while (shares.length == 0 && device.isInitialized() && device.isWelcomeDone()
                    && loaded.tryAcquire(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) {
                shares = device.getChildren(refresh);
            }
            return shares;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ChildEntry[0];
        } finally {
            device.removeStatusListener(listener);
        }
    }

    private static ChildEntry find(ChildEntry[] children, FileName name) {
        for (ChildEntry child : children) {
            if (child.getPath().equals(name)) {
                return child;
            }
        }
        return null;
    }

    private static final PathMatch TOP = new PathMatch() {
    };

    /** The match of the top level: no item and no parent. */
    public static PathMatch getPathMatch() {
        return TOP;
    }

    /** The logged-in user's key: the name the user logs in with. */
    public String getUserKey() {
        return currentUser == null ? null : currentUser.getNameString();
    }

    /** The root of the logged-in user's tree. */
    public NodeSpec getNodeSpec() {
        return getRootSpec();
    }

    /** The element types the sync elements are made of (SyncElementFactory). */
    public java.util.List<Byte> getSupportedKinds() {
        java.util.List<Byte> kinds = new java.util.ArrayList<Byte>();
        for (byte type : new SyncElementFactory().getSupportedTypes()) {
            kinds.add(type);
        }
        return kinds;
    }
}
