/*
 * Drives the add-device dialog through SWT: the class launches the client and waits for its first
 * discovered device. Tests open the dialog from the first menu, then either pick that device from
 * the list or type a claim token, and check the wizard and error dialogs that follow. Tests run in
 * name order and share one program and device, so the claim made by the token test carries over.
 */
package app.sync;

import static app.sync.DeviceWizardTest.button;
import static app.sync.DeviceWizardTest.onUi;
import static app.sync.DeviceWizardTest.type;
import static app.sync.DeviceWizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lanladex.loader2.Launcher;
import com.lanladex.roof.nas_config.SimpleUser;

/** The add-device dialog, opened from the main window's Devices menu, on the stand-in device. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddDeviceTest {
    /**
     * The first initialized device, shared by both tests; the token test claims it.
     */
    private static NasDevice device;

    @BeforeClass
    public static void start() throws Exception {
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Polls up to 100 times at 100 ms, about 10 s, for discovery to initialize a device; if
        // none appears, get(0) fails the class.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        device = (NasDevice) discovery.getInitializedDevices().get(0);
    }

    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    /** Opens the dialog through the menu item. */
    static Shell openDialog() throws Exception {
        // Fires a selection on the first item of the first menu on the UI thread, then waits for
        // the dialog by the token description it shows.
        onUi(() -> {
            MenuItem devices = ClientApplication.getInstance().getShell().getMenuBar().getItem(0);
            devices.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
            return null;
        });
        return waitFor(Messages.getString("AddDeviceDialog.tokendescription"));
    }

    /** Presses without waiting: the work and its error dialog run nested on the UI thread. */
    static void click(Button button) {
        ServiceLocator.getDisplay().asyncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
    }

    static void tokenMode(Shell dialog, String token) throws Exception {
        onUi(() -> {
            // The token description label switches the dialog to token mode on a mouse down rather
            // than a selection; its first text field then takes the token.
            DeviceWizardTest.all(dialog, Label.class).stream()
                    .filter(l -> l.getText().equals(Messages.getString("AddDeviceDialog.tokendescription"))).findFirst().get()
                    .notifyListeners(SWT.MouseDown, new Event());
            return null;
        });
        type(dialog, 0, token);
    }

    @Test
    public void discoveredDeviceOpensTheWizard() throws Exception {
        Shell dialog = openDialog();
        Button add = button(dialog, Messages.getString("AddDeviceDialog.addbutton"));
        // With no row selected Add starts disabled; selecting the first row, whose data must be
        // the shared device, enables it.
        assertFalse(onUi(add::getEnabled));
        onUi(() -> {
            Table table = DeviceWizardTest.all(dialog, Table.class).get(0);
            assertEquals(device, table.getItem(0).getData());
            assertNotNull(table.getItem(0).getImage());
            table.setSelection(0);
            table.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        assertTrue(onUi(add::getEnabled));
        click(add);
        // The wizard is found by its account page header and closed so it does not stay open for
        // the next test.
        Shell wizard = waitFor(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header"));
        onUi(() -> {
            wizard.close();
            return null;
        });
    }

    @Test
    public void tokenClaimsTheDeviceOnceThenFails() throws Exception {
        Shell dialog = openDialog();
        Button add = button(dialog, Messages.getString("AddDeviceDialog.addbutton"));
        // Text that fails the token check keeps Add disabled and paints the field with the
        // palette's error colour; a well-formed text enables Add.
        tokenMode(dialog, "not a token");
        assertFalse(onUi(add::getEnabled));
        assertEquals(onUi(() -> ColorPalette.forDisplay(ServiceLocator.getDisplay()).getErrorColor()),
                onUi(() -> DeviceWizardTest.all(dialog, Text.class).get(0).getBackground()));
        type(dialog, 0, "39:1:2");
        assertTrue(onUi(add::getEnabled));

        // the device's admin invites carol as an admin: the stand-in store issues a claim token for the device
        device.setupDevice("admin", "adminpw", "lanladex-nas");
        // Creates an account and logs in with it on the UI thread before the device manager adds
        // the invited admin.
        AccountServer.get().createAccount("amy@example.com", "amy@example.com", "secret1", NodeContext.getInstance().create((byte) 11));
        onUi(() -> {
            new AccountService().login(null, "amy@example.com", "secret1", false);
            return null;
        });
        DeviceManager manager = ServiceLocator.getServices().getDeviceManager();
        manager.getAccounts().addUser(device, new SimpleUser(0, "carol", "carol@example.com", "", true, ""), null,
                "secret1", "en");
        // Takes the first key of the device store's claims map as the token issued by the
        // invitation.
        String token = ServiceLocator.getServices().getDeviceDiscovery().getDeviceStore().claims.keySet().iterator().next();
        // carol's computer, where no one is logged in: she creates her account on the wizard's
        // account page, which then claims the device
        AppContext.login(null);
        type(dialog, 0, token);
        click(add);
        DeviceWizardTest.createAccount(waitFor(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header")),
                "carol@example.com", "secret1");
        // After the account is created on the wizard, the device must be connected as the invited
        // user and be the new account's only device.
        assertTrue(device.isConnected());
        assertEquals("carol", device.getDeviceConfig().getUsername());
        assertEquals(Arrays.asList(device.getDeviceConfig().getDeviceId()), DeviceWizardTest.accountDevices());

        // A second dialog now shows the no-device text in its first row.
        Shell again = openDialog();
        assertEquals(Messages.getString("AddDeviceDialog.nodevicefound"),
                onUi(() -> DeviceWizardTest.all(again, Table.class).get(0).getItem(0).getText()));
        tokenMode(again, token);
        click(button(again, Messages.getString("AddDeviceDialog.addbutton")));
        // Reusing the token brings the already-claimed error, whose OK is pressed without waiting,
        // like Add.
        click(button(waitFor(Messages.getString("AddDeviceFacade.error.alreadyclaimed")), "OK"));
        // With the validity property at 0, the next Add is expected to report the token as
        // expired.
        System.setProperty("lanladex.token.validity", "0");
        click(button(again, Messages.getString("AddDeviceDialog.addbutton")));
        click(button(waitFor(Messages.getString("AddDeviceFacade.error.addwithtoken.tokenexpired")), "OK"));
    }
}
