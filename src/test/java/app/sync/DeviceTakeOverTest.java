package app.sync;

import static app.sync.DeviceWizardTest.button;
import static app.sync.DeviceWizardTest.onUi;
import static app.sync.DeviceWizardTest.press;
import static app.sync.DeviceWizardTest.type;
import static app.sync.DeviceWizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.Test;

import com.lanladex.loader2.Launcher;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;

/**
 * The set-up wizard on a device whose welcome was done elsewhere (a program run of its own, as the
 * stand-in device starts fresh in each): log in, the device's credentials, connection help.
 */
public class DeviceTakeOverTest {

    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    @Test
    public void logInThenCredentialsThenConnectionHelp() throws Exception {
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        NasDevice device = (NasDevice) discovery.getInitializedDevices().get(0);
        IWelcomeXpInterface welcome = (IWelcomeXpInterface) device.getInterface(IWelcomeXpInterface.class);
        welcome.set_admin("admin", "adminpw");
        welcome.set_welcome_done();
        device.updateWelcomeStatus();
        AccountServer.get().createAccount("bob@example.com", "bob@example.com", "secret1", NodeContext.getInstance().create((byte) 11));
        System.setProperty("lanladex.device.offline", "true");
        onUi(() -> {
            ServiceLocator.getDialogs().showClaimDialog(null, device);
            return null;
        });
        // a wrong password shows the log-in error and stays on the page
        String header = Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header");
        Shell wizard = waitFor(header);
        type(wizard, 0, "bob@example.com");
        type(wizard, 1, "wrong1");
        Button next = button(wizard, "Next");
        // the error dialog blocks the press until it is closed
        ServiceLocator.getDisplay().asyncExec(() -> next.notifyListeners(SWT.Selection, new Event()));
        String loginError = Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.createLoginUser", "bob@example.com");
        press(button(waitFor(loginError), "OK"));
        assertFalse(AppContext.getUser().isLoggedIn());
        assertEquals(wizard, waitFor(header));
        type(wizard, 1, "secret1");
        press(next);
        // the device asks for its credentials; wrong ones show the registration error
        Shell credentials = waitFor(Messages.getString("DeviceWizardCredentialsFacade.desc"));
        assertTrue(AppContext.getUser().isLoggedIn());
        type(credentials, 0, "admin");
        type(credentials, 1, "nope");
        press(button(credentials, "Save"));
        press(button(waitFor(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice")), "OK"));
        onUi(() -> {
            wizard.close();
            ServiceLocator.getDialogs().showClaimDialog(null, device);
            return null;
        });
        credentials = waitFor(Messages.getString("DeviceWizardCredentialsFacade.desc"));
        type(credentials, 0, "admin");
        type(credentials, 1, "adminpw");
        press(button(credentials, "Save"));
        // the offline device asks for connection help; retry registers it once online
        Shell help = waitFor(Messages.getString("DeviceHelpDialog.description"));
        System.clearProperty("lanladex.device.offline");
        press(button(help, "Retry"));
        waitFor("Public");
        assertTrue(device.isConnected());
        assertEquals(Arrays.asList(device.getDeviceConfig().getDeviceId()), DeviceWizardTest.accountDevices());
    }
}
