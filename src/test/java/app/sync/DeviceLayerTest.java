/*
 * Launches the whole program once in a temporary base directory, waits for discovery to report an
 * initialized device, and then drives that NasDevice through its interfaces. The tests share the
 * static device and build on each other's effects. The welcome sets the admin and product name
 * that later tests read, the hostname set in one test is expected by the registration test, and
 * added users are removed again so later counts hold. The @RunsInOrder list fixes that sequence.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;

import app.sync.ListedOrder.RunsInOrder;

import com.lanladex.device.DeviceId;
import com.lanladex.loader2.Launcher;
import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.impl.HandleMap;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.infos.ProductType;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.Through;
import com.lanladex.roof.nas_config.exceptions.UserNotFoundException;
import com.lanladex.roof.nas_network.ConnectionStatus;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.roof.welcomexp.exceptions.WelcomeAlreadyDoneException;

/**
 * The device layer's calls against the device stand-in, in order: the program finds the fresh device,
 * welcomes it, then works with it as its admin.
 */
@OrderWith(ListedOrder.class)
@RunsInOrder({
        "discoveryCreatesTheDevice",
        "welcomeSetsNameAndAdminOnce",
        "authenticateAndReadTheDevicesFacts",
        "usersAndShares",
        "hostNameAndRemoteAccess",
        "registrationRekeysTheDeviceConfig",
        "loopbackDeviceIsServedByTheLocalFileSystem",
        "plainUserMayNotListUsers",
        "unknownInterfaceIsUnavailable"
})
public class DeviceLayerTest {
    // Generated from the clock on each run; every later login as admin uses it.
    private static final String PASSWORD = "pw-" + Long.toHexString(System.nanoTime());
    private static DeviceDiscovery discovery;
    // Set once in startProgram and shared by every test, which depend on the state that earlier
    // tests leave on the device.
    private static NasDevice device;

    @BeforeClass
    public static void startProgram() throws Exception {
        // The only argument is a fresh temporary base directory, so each run starts from an empty
        // base.
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Polls up to 100 times at 100 ms, about ten seconds, for an initialized device. If none
        // appears, get(0) below fails the whole class.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        device = (NasDevice) discovery.getInitializedDevices().get(0);
    }

    @AfterClass
    public static void stopProgram() {
        // Stops the application that startProgram launched.
        ClientApplication.getInstance().stop();
    }

    // Looks up a device interface by its type and casts it, so tests call the typed API directly.
    // A type with no provider throws InterfaceUnavailableException, as
    // unknownInterfaceIsUnavailable shows.
    private static <T> T api(Class<T> type) {
        return type.cast(device.getInterface(type));
    }

    @Test
    public void discoveryCreatesTheDevice() throws Exception {
        // The discovery service also acts as the session's device registry.
        assertSame(discovery, ServiceLocator.getSession().getDeviceRegistry());
        assertEquals("lanladex-nas", device.getLabel());
        InetAddress address = device.getAddress();
        // The device is reached through an address of a real local network interface, not
        // loopback. Loopback is covered in loopbackDeviceIsServedByTheLocalFileSystem.
        assertFalse(address.isLoopbackAddress());
        assertNotNull(NetworkInterface.getByInetAddress(address));
        // Before the welcome, the device is neither set up nor logged into.
        assertFalse(device.isWelcomeDone());
        assertFalse(device.isAuthenticated());
    }

    @Test
    public void welcomeSetsNameAndAdminOnce() {
        // The welcome both configures the device and logs in as the new admin.
        device.setupDevice("admin", PASSWORD, "Office NAS");
        assertTrue(device.isWelcomeDone());
        assertTrue(device.isAuthenticated());
        IWelcomeXpInterface welcome = api(IWelcomeXpInterface.class);
        assertEquals("Office NAS", welcome.get_product_name());
        assertEquals("admin", welcome.get_admin_name());
        assertEquals(-1, welcome.welcome_status());
        try {
            // A second welcome must throw and leave the first admin in place.
            device.setupDevice("other", "x", "Other");
            fail("a second welcome must be refused");
        } catch (WelcomeAlreadyDoneException expected) {
            assertEquals("admin", welcome.get_admin_name());
        }
    }

    @Test
    public void authenticateAndReadTheDevicesFacts() {
        // A failed login also ends the session the welcome opened, so the right password is needed
        // next.
        assertFalse(device.authenticate("admin", "wrong"));
        assertFalse(device.isAuthenticated());
        assertTrue(device.authenticate("admin", PASSWORD));
        GeneralInfo info = device.getGeneralInfo();
        assertEquals(ProductType.NAS, info.getProduct_type());
        assertEquals("Office NAS", api(IInfosInterface.class).get_infos().getFriendly_name());
        byte[] image = device.getProductImage();
        assertEquals('P', image[1]);
        assertEquals('N', image[2]);
    }

    @Test
    public void usersAndShares() throws Exception {
        ISimpleSharingInterface sharing = api(ISimpleSharingInterface.class);
        // The user is sent with id 0, and add_user returns the stored user, whose id the following
        // calls use.
        SimpleUser anna = sharing.add_user(new SimpleUser(0, "anna", "anna@example.org", null, false, null));
        sharing.set_user_password(anna.getId(), "annas");
        anna.setComment("accounts");
        // modify returns the updated user, so the comment change is checked from the device's
        // answer.
        assertEquals("accounts", sharing.modify(anna.getId(), anna).getComment());
        List<String> logins = new ArrayList<String>();
        for (Object user : sharing.list_users()) {
            logins.add(((SimpleUser) user).getLogin());
        }
        // The users are expected in creation order, with admin first.
        assertEquals(List.of("admin", "anna"), logins);
        List<String> shares = new ArrayList<String>();
        // Each entry pairs a share with the way the current user reaches it; 5000 is passed as the
        // call's wait limit.
        for (Object share : device.listMyShares(5000)) {
            ShareAccessThrough sat = (ShareAccessThrough) share;
            shares.add(sat.getShare().getName() + ":" + sat.getThrough());
        }
        // The admin sees the public share as PUBLIC and its own share as DIRECT.
        assertEquals(List.of("Public:" + Through.PUBLIC, "admin:" + Through.DIRECT), shares);
        sharing.remove_user(anna.getId(), true);
        try {
            // Removing the same id a second time must throw UserNotFoundException.
            sharing.remove_user(anna.getId(), true);
            fail("removing an unknown user must be refused");
        } catch (UserNotFoundException expected) {
        }
        // Only admin remains, which is the user count that later tests start from.
        assertEquals(1, sharing.list_users().size());
    }

    @Test
    public void hostNameAndRemoteAccess() throws Exception {
        INasNetworkInterface network = api(INasNetworkInterface.class);
        assertFalse(network.get_remote_access_status());
        // The new hostname also becomes the device's label.
        device.updateSettings("office-nas", Boolean.TRUE, null, null);
        assertEquals("office-nas", network.get_hostname());
        assertEquals("office-nas", device.getLabel());
        assertTrue(network.get_remote_access_status());
        // With remote access on the status is ALIVE, and after it is turned off it reads INTERNET.
        assertEquals(ConnectionStatus.ALIVE, network.remote_status());
        device.updateSettings(null, Boolean.FALSE, null, null);
        assertEquals(ConnectionStatus.INTERNET, network.remote_status());
    }

    @Test
    public void registrationRekeysTheDeviceConfig() {
        INasRegistrationInterface registration = api(INasRegistrationInterface.class);
        assertFalse(registration.is_registration_done());
        // Before registration, the device config holds an unassigned id.
        DeviceId unassigned = device.getDeviceConfig().getDeviceId();
        assertTrue(unassigned.isUnassigned());
        registration.do_register();
        assertTrue(registration.is_registration_done());
        GeneralInfo info = api(IInfosInterface.class).get_infos();
        // applyRegistration re-keys the device config from the registration info and keeps the
        // display name set in hostNameAndRemoteAccess.
        device.applyRegistration(info);
        DeviceId id = device.getDeviceConfig().getDeviceId();
        assertFalse(id.isUnassigned());
        // The registration id is the new device id with DEV- in front.
        assertEquals(info.getRegistration_id(), "DEV-" + id);
        assertEquals("office-nas", device.getDeviceConfig().getDisplayName());
        // Discovery finds the same device object under its new id.
        assertSame(device, discovery.getDevice(id));
        // An unassigned id and the id made from it by globalize compare alike both ways.
        DeviceId globalized = unassigned.globalize((int) id.getGlobalId());
        assertEquals(unassigned.equals(globalized), globalized.equals(unassigned));
    }

    @Test
    public void plainUserMayNotListUsers() {
        ISimpleSharingInterface sharing = api(ISimpleSharingInterface.class);
        SimpleUser bob = sharing.add_user(new SimpleUser(0, "bob", null, null, false, null));
        sharing.set_user_password(bob.getId(), "bobs");
        try {
            assertTrue(device.authenticate("bob", "bobs"));
            sharing.list_users();
            fail("a plain user must not list users");
        } catch (NotAllowedException expected) {
        } finally {
            // Logging in as bob switches the device session, so admin logs back in before bob is
            // removed. Without this, later tests would run as bob.
            assertTrue(device.authenticate("admin", PASSWORD));
            sharing.remove_user(bob.getId(), true);
        }
    }

    @Test
    public void unknownInterfaceIsUnavailable() {
        try {
            // No provider serves ICapabilities on this device, so the lookup throws instead of
            // returning null.
            device.getInterface(ICapabilities.class);
            fail("no factory serves ICapabilities");
        } catch (InterfaceUnavailableException expected) {
        }
    }

    @Test
    public void loopbackDeviceIsServedByTheLocalFileSystem() throws Exception {
        // A second NasDevice is built directly, outside discovery, with its own single-thread
        // executor.
        NasDevice local = new NasDevice(new DeviceConfig(new DeviceId(0L)), discovery, Executors.newSingleThreadExecutor());
        // Connecting to loopback initializes it over the local file system.
        local.connectTo(InetAddress.getLoopbackAddress());
        assertTrue(local.isInitialized());
        IFileIO files = (IFileIO) local.getInterface(IFileIO.class);
        // The root's children are the file system roots, one for each drive.
        assertEquals(File.listRoots().length, files.getChildrenCount(files.getRoot()));
        // A drive is found by its name only.
        assertEquals(ByteBuffer.wrap(File.listRoots()[0].getAbsolutePath().getBytes()), files.findChild(files.getRoot(), File.listRoots()[0].getPath()));
        // An unknown drive name gives null, not an exception.
        assertNull(files.findChild(files.getRoot(), "no-such-drive"));
        // A read answers with the bytes it read.
        File text = File.createTempFile("local", ".txt");
        Files.write(text.toPath(), "hello".getBytes());
        // resolvePath takes the path as a list of names: the leading '/' is dropped and the rest
        // is split on '/'.
        ByteBuffer handle = files.open(files.resolvePath(Arrays.asList(text.getAbsolutePath().substring(1).split("/"))), 1);
        // Asking for up to 100 bytes from offset 0 of the five-byte "hello" leaves 5 bytes
        // remaining.
        assertEquals(5, files.read(handle, 0, 100, 0).remaining());
        // The handle is closed before it is destroyed.
        files.close(handle);
        files.destroy(handle, 0);
        // A map of one handle refuses a second.
        HandleMap handles = new HandleMap(1);
        handles.put(text);
        try {
            // Adding the same file again does not reuse the single slot; it throws.
            handles.put(text);
            fail("a second handle must be refused");
        } catch (HandleMap.NoMoreHandlesException expected) {
        }
        try {
            // The loopback device serves file access but not the welcome interface.
            local.getInterface(IWelcomeXpInterface.class);
            fail("a local device has no welcome");
        } catch (InterfaceUnavailableException expected) {
        }
    }
}
