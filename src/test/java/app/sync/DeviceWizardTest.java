/*
 * Drives the device set-up wizard through its SWT widgets as a user would, against a program
 * launched once in a fresh temporary directory with the first device discovery reports. Every
 * widget read or write goes through onUi, which runs the step on the display thread and waits for
 * it, while the test thread polls with waitFor between steps. Widgets are found by a depth-first
 * walk of visible controls, buttons by exact text and text fields by their index in that walk.
 * Tests run in name order and share the one launched program and device, so what an earlier test
 * leaves on the device is what a later one sees.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lanladex.loader2.Launcher;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_network.NetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;

/** The set-up wizard on the fresh stand-in device, driven as a user drives it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceWizardTest {
    /**
     * Set once by start and used by every test, so all tests act on the same device.
     */
    private static NasDevice device;

    @BeforeClass
    public static void start() throws Exception {
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Polls at most 100 times at 100 ms, so start waits about ten seconds for discovery before
        // taking the first device.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        device = (NasDevice) discovery.getInitializedDevices().get(0);
    }

    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    /**
     * syncExec blocks until the task has run on the UI thread; task.get then returns its result,
     * or throws an ExecutionException wrapping whatever the call threw, so failures inside UI
     * steps reach the test thread.
     */
    static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        ServiceLocator.getDisplay().syncExec(task);
        return task.get();
    }

    /**
     * Pre-order walk: a control comes before its children, so the indices that type uses follow
     * the widget tree's order. Children are walked even when the control itself is skipped, and
     * the visibility test is applied to each one.
     */
    static <T> List<T> all(Control control, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(control) && control.isVisible()) {
            found.add(type.cast(control));
        }
        // Non-composite controls have no children, so an empty array ends the recursion there.
        for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }

    /** The top dialog once it shows a label with text. */
    static Shell waitFor(String text) throws Exception {
        // Up to 300 tries 100 ms apart, so a dialog has about thirty seconds to show the text
        // before the test fails.
        for (int i = 0; i < 300; i++) {
            Shell shell = onUi(() -> {
                // Only shells owned by the main window are searched, so the main window's own
                // labels never match.
                Shell[] shells = ClientApplication.getInstance().getShell().getShells();
                // Walks from the last shell to the first and returns the first that matches,
                // either by a label's exact text or by an entry of a List widget.
                for (int s = shells.length - 1; s >= 0; s--) {
                    if (all(shells[s], Label.class).stream().anyMatch(l -> l.getText().equals(text))
                            || all(shells[s], org.eclipse.swt.widgets.List.class).stream()
                                    .anyMatch(l -> Arrays.asList(l.getItems()).contains(text))) {
                        return shells[s];
                    }
                }
                return null;
            });
            if (shell != null) {
                return shell;
            }
            Thread.sleep(100);
        }
        // fail throws, so the null return after it is never reached.
        fail("no dialog shows " + text);
        return null;
    }

    static Button button(Shell shell, String label) throws Exception {
        // findFirst().get() throws when no visible button has exactly this text; the error reaches
        // the caller through onUi's ExecutionException.
        return onUi(() -> all(shell, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().get());
    }

    static void press(Button button) throws Exception {
        onUi(() -> {
            // True only when the RADIO bit is set; a radio is selected first because
            // notifyListeners alone does not change its state. The press waits for the listeners,
            // so a listener that opens a modal dialog blocks it; such presses use asyncExec
            // instead.
            if (button.getStyle() == (button.getStyle() | SWT.RADIO)) {
                button.setSelection(true);
            }
            button.notifyListeners(SWT.Selection, new Event());
            return null;
        });
    }

    static void type(Shell shell, int field, String text) throws Exception {
        onUi(() -> {
            // field counts only visible Text widgets in walk order; on the account page's create
            // form 0 and 1 are the email fields and 2 and 3 the password fields.
            all(shell, Text.class).get(field).setText(text);
            return null;
        });
    }

    /** Chooses item of the device's context menu in the navigation panel, as a user does. */
    static void deviceMenu(NasDevice device, int item) throws Exception {
        // Takes the first navigation panel found in the main window.
        NavigationPanel panel = onUi(() -> all(ClientApplication.getInstance().getShell(), NavigationPanel.class).get(0));
        // Each check runs on the UI thread; waits up to about ten seconds for the device's row to
        // appear.
        for (int i = 0; i < 100 && onUi(() -> row(panel, device)) == null; i++) {
            Thread.sleep(100);
        }
        // asyncExec returns at once, so a dialog that the menu item opens does not block the test
        // thread; callers then waitFor it.
        ServiceLocator.getDisplay().asyncExec(() -> {
            panel.tree.getTreeWidget().setSelection(row(panel, device));
            panel.showContextMenu(panel.tree);
            Menu menu = panel.tree.getTreeWidget().getMenu();
            menu.getItem(item).notifyListeners(SWT.Selection, new Event());
            menu.setVisible(false);
        });
    }

    /** The device's row in the navigation panel, or null. */
    static TreeItem row(NavigationPanel panel, NasDevice device) {
        // Looks three levels deep (header, group, device) and matches the device by identity on
        // the item's NavItem data.
        for (TreeItem header : panel.tree.getTreeWidget().getItems()) {
            for (TreeItem group : header.getItems()) {
                for (TreeItem item : group.getItems()) {
                    if (((NavItem) item.getData()).getNode() == device) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /** Opens the wizard on the discovered device through Devices > Add device... > Add; returns it on its account page. */
    static Shell addDevice() throws Exception {
        onUi(() -> {
            // First menu of the menu bar, then its first item.
            MenuItem devices = ClientApplication.getInstance().getShell().getMenuBar().getItem(0);
            devices.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
            return null;
        });
        Shell dialog = waitFor(Messages.getString("AddDeviceDialog.tokendescription"));
        onUi(() -> {
            Table table = all(dialog, Table.class).get(0);
            // setSelection does not fire events, so the Selection event is sent by hand to let the
            // dialog react to the chosen row.
            table.setSelection(0);
            table.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        Button add = button(dialog, Messages.getString("AddDeviceDialog.addbutton"));
        // Sent without waiting because the wizard that Add opens would keep a synchronous press
        // blocked until it closes.
        ServiceLocator.getDisplay().asyncExec(() -> add.notifyListeners(SWT.Selection, new Event()));
        return waitFor(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header"));
    }

    /** On the wizard's account page: creates the account and sets the device up with it, to the end. */
    static void createAccount(Shell wizard, String email, String password) throws Exception {
        // Switches the account page to its create form before the four fields are filled.
        press(button(wizard, Messages.getString("CertificatePage.create")));
        type(wizard, 0, email);
        type(wizard, 1, email);
        type(wizard, 2, password);
        type(wizard, 3, password);
        press(button(wizard, "Next"));
        // The final page is reached once the account and device registration are done.
        waitFor("Public");
        press(button(wizard, "Finish"));
        // Waits up to about five seconds for Finish to dispose the wizard, without asserting that
        // it did.
        for (int i = 0; i < 50 && !onUi(wizard::isDisposed); i++) {
            Thread.sleep(100);
        }
    }

    /** The ids of the logged-in account's devices. */
    static List<Object> accountDevices() {
        List<Object> ids = new ArrayList<Object>();
        // Each entry of the account's device list is cast to DeviceConfig.
        for (Object config : ServiceLocator.getServices().getDeviceManager().getAccounts().getUserAccount().getDevices()) {
            ids.add(((DeviceConfig) config).getDeviceId());
        }
        return ids;
    }

    /** Whether all of control lies inside the visible area of each of its parents. */
    static boolean shown(Control control) {
        // Maps the control's bounds from its parent's coordinates to display coordinates, so it
        // can be compared with each ancestor's client area mapped the same way.
        Rectangle area = control.getDisplay().map(control.getParent(), null, control.getBounds());
        int height = area.height;
        for (Composite parent = control.getParent(); parent != null; parent = parent.getParent()) {
            area = area.intersection(control.getDisplay().map(parent, null, parent.getClientArea()));
        }
        // Only height is compared: a control 30 high whose scrolled parent shows just its top 20
        // intersects to 20 and counts as not shown, while horizontal clipping is not checked.
        return area.height == height && height > 0;
    }

    @Test
    public void chooseYourDeviceShowsTheDiscoveredDevice() throws Exception {
        // Back from the account page leads to the start page, and Next from there to the page
        // listing discovered devices.
        Shell wizard = addDevice();
        press(button(wizard, "Back"));
        waitFor(Messages.getString("DeviceDiscovery.wizard.pageStart.description"));
        press(button(wizard, "Next"));
        waitFor(Messages.getString("DeviceDiscovery.wizard.pageChooser.header"));
        Button choice = button(wizard, device.getLabel());
        // The device's choice must lie fully inside its scrolled area, not only exist.
        assertTrue(onUi(() -> shown(choice)));
        press(choice);
        press(button(wizard, "Next"));
        waitFor(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header"));
        onUi(() -> {
            wizard.close();
            return null;
        });
    }

    @Test
    public void claimOpensTheWizardThatCreatesTheAccountAndRegistersTheDevice() throws Exception {
        onUi(() -> {
            ServiceLocator.getDialogs().showClaimDialog(null, device);
            return null;
        });
        Shell wizard = waitFor(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header"));
        press(button(wizard, Messages.getString("CertificatePage.create")));
        Button next = button(wizard, "Next");
        // Passwords that differ, and later an email without a dot after the @, must each keep Next
        // disabled.
        type(wizard, 0, "ann@example.com");
        type(wizard, 1, "ann@example.com");
        type(wizard, 2, "secret1");
        type(wizard, 3, "secret2");
        assertFalse(onUi(next::getEnabled));
        type(wizard, 3, "secret1");
        type(wizard, 1, "ann@example");
        assertFalse(onUi(next::getEnabled));
        type(wizard, 1, "ann@example.com");
        assertTrue(onUi(next::getEnabled));
        press(next);
        // press waits for Next's listeners, so the account already exists on the account server
        // here.
        assertTrue(AccountServer.get().login("ann@example.com", "secret1"));
        waitFor("Public");
        assertTrue(device.isWelcomeDone());
        assertTrue(((INasRegistrationInterface) device.getInterface(INasRegistrationInterface.class)).is_registration_done());
        assertTrue(device.isConnected());
        assertEquals(Arrays.asList(device.getDeviceConfig().getDeviceId()), accountDevices());
        press(button(wizard, "Finish"));
        for (int i = 0; i < 50 && !onUi(wizard::isDisposed); i++) {
            Thread.sleep(100);
        }
        assertTrue(onUi(wizard::isDisposed));
    }

    @Test
    public void resetTurnsOnDhcp() throws Exception {
        // Turns DHCP off on the first interface before opening the settings page, so the reset
        // button has something to change.
        INasNetworkInterface network = (INasNetworkInterface) device.getInterface(INasNetworkInterface.class);
        NetworkInterface eth = (NetworkInterface) network.get_network_interfaces().get(0);
        eth.setDhcp(false);
        network.set_network_interface(0, eth);
        DeviceSettingsDialog dialog = onUi(() -> new DeviceSettingsDialog(ClientApplication.getInstance().getShell(), device));
        onUi(() -> {
            dialog.open();
            dialog.showPage(8);
            return null;
        });
        press(button(dialog.getShell(), Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDeviceWrongSubnet.reset")));
        // The dhcp flag is read straight from the interface's private field.
        java.lang.reflect.Field dhcp = NetworkInterface.class.getDeclaredField("dhcp");
        dhcp.setAccessible(true);
        assertTrue(dhcp.getBoolean(network.get_network_interfaces().get(0)));
        onUi(() -> {
            dialog.closeDialog();
            return null;
        });
    }
}
