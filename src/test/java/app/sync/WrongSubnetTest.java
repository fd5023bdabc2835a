/*
 * Drives the device set-up wizard against a device announced at an address outside this machine's
 * subnet, in an application launched on a fresh temporary base folder. Using the DeviceWizardTest
 * helpers, it walks from the start page to the wrong-subnet help page and presses its reset. It
 * then checks that the one discovered device sits at a local interface's address, and that the new
 * account connects to it and lists it as its only device.
 */
package app.sync;

import static app.sync.DeviceWizardTest.addDevice;
import static app.sync.DeviceWizardTest.button;
import static app.sync.DeviceWizardTest.createAccount;
import static app.sync.DeviceWizardTest.press;
import static app.sync.DeviceWizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.Test;

import com.lanladex.loader2.Launcher;

/** The set-up wizard on a device announced in another subnet than this machine's (a program run of its own). */
public class WrongSubnetTest {

    /**
     * Runs once after the class, so the launched application does not outlive this program run.
     */
    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    @Test
    public void theResetBringsTheDeviceIntoThisSubnetAndTheSetUpFinishes() throws Exception {
        // The C setenv with overwrite flag 1 replaces any existing value, and it runs before the
        // application is launched.
        com.sun.jna.Native.load("c", BackupTest.C.class).setenv("LANLADEX_DEVICE_ADDRESS", "10.99.0.5", 1);
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Polls at most 100 times at 100 ms, about ten seconds, and goes on without failing if no
        // device is initialized by then.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Shell wizard = addDevice();
        press(button(wizard, "Back"));
        waitFor(Messages.getString("DeviceDiscovery.wizard.pageStart.description"));
        press(button(wizard, "Next"));
        waitFor(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDeviceWrongSubnet.header"));
        press(button(wizard, Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDeviceWrongSubnet.reset")));
        waitFor(Messages.getString("DeviceDiscovery.wizard.pageChooser.header"));
        List<NasDevice> devices = discovery.getDevices();
        assertEquals(1, devices.size());
        NasDevice device = devices.get(0);
        // A non-null interface means the device's address now belongs to this machine.
        assertNotNull(NetworkInterface.getByInetAddress(device.getAddress()));
        press(button(wizard, device.getLabel()));
        press(button(wizard, "Next"));
        waitFor(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header"));
        createAccount(wizard, "zoe@example.com", "zoepass1");
        assertTrue(device.isConnected());
        assertEquals(Arrays.asList(device.getDeviceConfig().getDeviceId()), DeviceWizardTest.accountDevices());
    }
}
