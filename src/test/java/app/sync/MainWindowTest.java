/*
 * Drives the running client end to end: the program is launched once, the test waits for device
 * discovery to yield an initialized device, and every test then works against that one device and
 * the main window's navigation panel. SWT widgets are touched only through onUi, which runs a
 * callable on the display thread and hands its result or exception back to the test thread, while
 * waits for background work are bounded polling loops. Tests that change the device's claimed flag
 * or swap a service set it back in finally, so later tests start from an unclaimed device and the
 * original services.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanladex.device.DeviceId;
import com.lanladex.loader2.Launcher;

/** The main window's navigation panel, its devices section and the device actions. */
public class MainWindowTest {
    /**
     * The first device discovery reports as initialized; each test that claims it sets it back to
     * unclaimed in finally.
     */
    private static NasDevice device;
    /**
     * Found once in start and afterwards read only inside onUi callables.
     */
    private static NavigationPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        // Each run starts the program on a newly created, empty temporary directory passed as its
        // only argument.
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Polls at most 100 times, 100 ms apart, so about ten seconds; if no device has appeared
        // by then, the lookup below has no device to take.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        device = (NasDevice) discovery.getInitializedDevices().get(0);
        // The widget search reads the shell's widget tree, so it has to run on the display thread.
        panel = onUi(() -> find(ClientApplication.getInstance().getShell()));
    }

    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    /**
     * syncExec blocks until the task has run on the display thread; FutureTask keeps anything the
     * callable throws, and get rethrows it wrapped in an ExecutionException, so a failure inside
     * UI code fails the calling test.
     */
    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        ServiceLocator.getDisplay().syncExec(task);
        return task.get();
    }

    /**
     * Depth-first in pre-order, returning the first NavigationPanel met or null; once one is
     * found, the ternary stops any further descent while the loop finishes.
     */
    private static NavigationPanel find(Control control) {
        NavigationPanel found = control instanceof NavigationPanel ? (NavigationPanel) control : null;
        for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
            found = found != null ? found : find(child);
        }
        return found;
    }

    /** The controls of type under control, in tree order. */
    private static <T> List<T> all(Control control, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // The control is added before its children, so the list follows pre-order: a parent always
        // comes before anything inside it.
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }

    /** The device's row, once the tree shows it. */
    private static TreeItem deviceRow() throws Exception {
        // The tree may fill in after discovery, so the lookup is retried up to 100 times, 100 ms
        // apart.
        for (int i = 0; i < 100; i++) {
            TreeItem row = onUi(() -> DeviceWizardTest.row(panel, device));
            if (row != null) {
                return row;
            }
            Thread.sleep(100);
        }
        // fail throws an AssertionError; the return that follows only satisfies the compiler.
        fail("the device has no row");
        return null;
    }

    /** Pixels of the accent colour that DeviceCountPainter draws on the devices header. */
    private static int badgePixels(TreeItem header) throws Exception {
        // Instead of capturing the screen, the painter is called directly with a synthetic paint
        // event on an off-screen image, and only the accent-coloured pixels along the middle row
        // (y = 12 of 24) are counted; with no badge the count is 0.
        return onUi(() -> {
            Rectangle sidebar = panel.getBounds();
            // The width is the panel's right edge in its parent's coordinates, so the image spans
            // everything from x = 0 to where the badge can be drawn.
            Image image = new Image(header.getDisplay(), sidebar.x + sidebar.width, 24);
            GC gc = new GC(image);
            Event event = new Event();
            event.gc = gc;
            event.item = header;
            event.height = 24;
            new DeviceCountPainter(panel).handleEvent(event);
            // Disposing the GC before reading the image data makes sure all drawing has reached
            // the image; the data is a copy, so the image can then be disposed.
            gc.dispose();
            ImageData data = image.getImageData();
            image.dispose();
            RGB accent = panel.colors.getAccent().getRGB();
            int count = 0;
            for (int x = 0; x < data.width; x++) {
                // palette.getRGB turns the raw pixel value into a colour whatever the image's
                // depth, so the comparison with the accent works for direct and indexed palettes
                // alike.
                count += accent.equals(data.palette.getRGB(data.getPixel(x, 12))) ? 1 : 0;
            }
            return count;
        });
    }

    @Test
    public void theDeviceAppearsUnderDevicesWithTheCountOfConnectedDevices() throws Exception {
        TreeItem row = deviceRow();
        // Two levels up from the device's row is the section header that carries the badge.
        TreeItem header = onUi(() -> row.getParentItem().getParentItem());
        assertEquals(device.getLabel(), onUi(row::getText));
        assertEquals(Section.DEVICES, onUi(() -> ((NavItem) header.getData()).getSection()));
        // While the device is unclaimed no accent pixels are drawn; claiming it must make the
        // painter draw some.
        assertEquals(0, badgePixels(header));
        device.setClaimed(true);
        try {
            assertTrue(badgePixels(header) > 0);
        }
        finally {
            device.setClaimed(false);
        }
    }

    /** The context menu of the device's row: each item's label and whether it is enabled. */
    private static Map<String, Boolean> contextMenu() throws Exception {
        // The row is selected before showContextMenu so that the menu is built for this device;
        // the LinkedHashMap keeps the items in menu order, and hiding the menu afterwards keeps it
        // from staying open for the next test.
        TreeItem row = deviceRow();
        return onUi(() -> {
            panel.tree.getTreeWidget().setSelection(row);
            panel.showContextMenu(panel.tree);
            Menu menu = panel.tree.getTreeWidget().getMenu();
            Map<String, Boolean> items = new LinkedHashMap<String, Boolean>();
            for (MenuItem item : menu.getItems()) {
                items.put(item.getText(), item.getEnabled());
            }
            menu.setVisible(false);
            return items;
        });
    }

    @Test
    public void eachDeviceActionIsEnabledByItsRule() throws Exception {
        Map<String, Boolean> unclaimed = contextMenu();
        assertEquals(List.of("Claim device...", "Inspect device", "Shared folders", "Open web interface",
                "Device settings..."), new ArrayList<String>(unclaimed.keySet()));
        // Unclaimed, only Claim and Inspect are enabled; claimed, Claim turns off and the other
        // four turn on, so Inspect is enabled either way.
        assertEquals(List.of(true, true, false, false, false), new ArrayList<Boolean>(unclaimed.values()));
        device.setClaimed(true);
        try {
            assertEquals(List.of(false, true, true, true, true), new ArrayList<Boolean>(contextMenu().values()));
        }
        finally {
            device.setClaimed(false);
        }
    }

    /** A device the program knows and has no connection to. */
    private static NasDevice unreachable() {
        // A fixed identifier and a display name, with null for the other two constructor
        // arguments, give a device that has no connection.
        DeviceConfig config = new DeviceConfig(DeviceId.parse("00000000000000010000000000000002-0000000000000003"));
        config.setDisplayName("gone");
        return new NasDevice(config, null, null);
    }

    @Test
    public void inspectDescribesTheDeviceAndTheCallsThatFail() throws Exception {
        // describeDevice returns a text report instead of throwing, so a failing call shows up as
        // an ERROR line naming the exception's class.
        String facts = InspectDeviceAction.describeDevice(device);
        assertTrue(facts, facts.startsWith("DeviceLabel: " + device.getLabel()));
        assertTrue(facts, facts.contains("-GeneralInfo Product: Lanladex NAS"));
        String failed = InspectDeviceAction.describeDevice(unreachable());
        assertTrue(failed, failed.contains("-shares: ERROR RoofException"));
    }

    @Test
    public void openWebInterfaceHandsTheTokenUrlToTheBrowserOrRaisesTheError() throws Exception {
        // Gives the device the login admin, which the first expected URL ends with.
        device.setupDevice("admin", "secret", "Office NAS");
        final List<String> opened = new ArrayList<String>();
        ServiceLocatorContract services = AppContext.getServices();
        // Every service lookup except ActionService is passed on to the saved services; the
        // browser service is replaced by a lambda that records each URL instead of opening it.
        ServiceLocator.install(new ServiceLocatorContract() {
            public <T> T getService(Class<T> type) {
                ActionService browser = (display, url) -> opened.add(url);
                return type == ActionService.class ? type.cast(browser) : services.getService(type);
            }
        });
        try {
            OpenDeviceWebInterfaceAction.openWebInterface(ServiceLocator.getDisplay(), device);
            // a login with characters a query string reserves reaches the web interface as it is
            device.getDeviceConfig().setUsername("ann+nas@example.com");
            OpenDeviceWebInterfaceAction.openWebInterface(ServiceLocator.getDisplay(), device);
        }
        finally {
            // The login and the service locator are restored before the assertions run, so a
            // failed assertion cannot leave either of them changed.
            device.getDeviceConfig().setUsername("admin");
            ServiceLocator.install(services);
        }
        assertEquals(2, opened.size());
        // Matches host, port 80, referrer=2, a lowercase hex token and the login exactly.
        assertTrue(opened.get(0), opened.get(0).matches("http://" + device.getAddress().getHostAddress()
                + ":80/\\?referrer=2&token=[0-9a-f]+&login=admin"));
        // The login is percent-encoded: "+" becomes %2B and "@" becomes %40.
        assertTrue(opened.get(1), opened.get(1).endsWith("&login=ann%2Bnas%40example.com"));

        NasDevice unreachable = unreachable();
        OpenDeviceWebInterfaceAction action = new OpenDeviceWebInterfaceAction();
        // init binds the action to the main window and a container before isEnabled or run is
        // called on it.
        action.init(ClientApplication.getInstance().getMainWindow(), new ActionContainer());
        Selection selection = new Selection(unreachable, null);
        assertFalse(action.isEnabled(selection));
        try {
            // run is called even though isEnabled returned false, to check that the action itself
            // also refuses a device it cannot reach.
            action.run(selection, 0);
            fail("an unreachable device must be refused");
        }
        catch (ApplicationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error connecting to device "));
        }
    }

    /**
     * Runs trigger while the dialogs service records its calls (the password prompt answers 0);
     * returns the device settings it is asked to open.
     */
    private static ConfigureDeviceDialog settingsOpenedBy(Callable<?> trigger) throws Exception {
        // The original dialogs service is saved so that the proxy can forward calls to it and
        // finally can put it back.
        DialogCallbacks dialogs = ServiceLocator.getDialogs();
        CompletableFuture<ConfigureDeviceDialog> opened = new CompletableFuture<ConfigureDeviceDialog>();
        ServiceLocator.installUi(ServiceLocator.getDisplay(), (DialogCallbacks) Proxy.newProxyInstance(
                DialogCallbacks.class.getClassLoader(), new Class<?>[] { DialogCallbacks.class }, (proxy, method, args) -> {
                    // showDeviceSettings is both recorded and forwarded, so the real dialog still
                    // opens; its second argument is the dialog being shown.
                    if (method.getName().equals("showDeviceSettings")) {
                        opened.complete((ConfigureDeviceDialog) args[1]);
                    }
                    // askPassword is answered with 0 without showing a prompt; every other call
                    // goes to the original service.
                    return method.getName().equals("askPassword") ? 0 : method.invoke(dialogs, args);
                }));
        try {
            trigger.call();
            // Waits at most 30 seconds; if nothing is opened in that time, get throws a
            // TimeoutException.
            return opened.get(30, TimeUnit.SECONDS);
        }
        finally {
            ServiceLocator.installUi(ServiceLocator.getDisplay(), dialogs);
        }
    }

    @Test
    public void deviceSettingsFromTheContextMenuOpenForTheDevice() throws Exception {
        TreeItem row = deviceRow();
        // The device is claimed first because "Device settings..." is disabled on an unclaimed
        // device.
        device.setClaimed(true);
        try {
            ConfigureDeviceDialog settings = settingsOpenedBy(() -> onUi(() -> {
                panel.tree.getTreeWidget().setSelection(row);
                panel.showContextMenu(panel.tree);
                Menu menu = panel.tree.getTreeWidget().getMenu();
                // Index 4 is "Device settings...", following the menu order asserted in
                // eachDeviceActionIsEnabledByItsRule; notifyListeners stands in for a click.
                menu.getItem(4).notifyListeners(SWT.Selection, new Event());
                menu.setVisible(false);
                return null;
            }));
            assertSame(device, settings.getOrCreateOverviewPage().getDevice());
        }
        finally {
            device.setClaimed(false);
        }
    }

    @Test
    public void theConfigureLinkFollowsTheSelectedDeviceAndOpensItsSettings() throws Exception {
        TreeItem row = deviceRow();
        String help = "<a>" + Messages.getString("MainWindow.help") + "</a>";
        // The first Link in tree order whose text is not the help link is taken to be the
        // configure link.
        Link link = onUi(() -> all(ClientApplication.getInstance().getShell(), Link.class).stream()
                .filter(l -> !l.getText().equals(help)).findFirst().get());
        device.setClaimed(true);
        try {
            onUi(() -> {
                panel.tree.getTreeWidget().setSelection(row);
                // SWT's setSelection does not send a Selection event, so one is sent by hand to
                // let the window follow the new selection.
                panel.tree.getTreeWidget().notifyListeners(SWT.Selection, new Event());
                return null;
            });
            // The link is updated after the selection event, so it is polled for up to five
            // seconds.
            for (int i = 0; i < 50 && !onUi(link::getEnabled); i++) {
                Thread.sleep(100);
            }
            assertTrue(onUi(link::getVisible));
            assertEquals("<a>Configure...</a>", onUi(link::getText));
            ConfigureDeviceDialog settings = settingsOpenedBy(
                    () -> onUi(() -> {
                        link.notifyListeners(SWT.Selection, new Event());
                        return null;
                    }));
            assertSame(device, settings.getOrCreateOverviewPage().getDevice());
            // the selected device's change reaches the link
            device.setClaimed(false);
            // Firing a GENERAL event on the device tells listeners that it changed; the link
            // should then turn itself off now that the device is unclaimed.
            device.fireEvent(EventType.GENERAL, null);
            for (int i = 0; i < 50 && onUi(link::getEnabled); i++) {
                Thread.sleep(100);
            }
            assertFalse(onUi(link::getEnabled));
        }
        finally {
            device.setClaimed(false);
        }
    }

    @Test
    public void thePasswordPromptAnswers2WhenTheDeviceRefusesThePassword() throws Exception {
        // askPassword blocks until its prompt is answered, so it runs on its own thread while the
        // test drives the prompt from here.
        FutureTask<Integer> asked = new FutureTask<Integer>(() -> ServiceLocator.getDialogs().askPassword(null, device));
        new Thread(asked).start();
        Shell prompt = null;
        // The prompt is taken to be the first child shell of the main shell, checked every 100 ms
        // for up to five seconds.
        for (int i = 0; i < 50 && prompt == null; i++) {
            Thread.sleep(100);
            Shell[] shells = onUi(ClientApplication.getInstance().getShell()::getShells);
            prompt = shells.length == 0 ? null : shells[0];
        }
        Shell shell = prompt;
        onUi(() -> {
            // A wrong value goes into the second text field before the Save button is pressed; an
            // answer of 2 is expected once the device refuses it.
            all(shell, Text.class).get(1).setText("wrong");
            all(shell, Button.class).stream().filter(b -> b.getText().equals(WizardLabels.getSaveLabel())).findFirst()
                    .get().notifyListeners(SWT.Selection, new Event());
            return null;
        });
        assertEquals(2, (int) asked.get(60, TimeUnit.SECONDS));
    }

    /** Waits for the set-up wizard and cancels it. */
    private static Shell cancelWizard() throws Exception {
        Shell wizard = DeviceWizardTest.waitFor(Messages.getString("DeviceDiscovery.wizardHeaderTitle"));
        DeviceWizardTest.press(DeviceWizardTest.button(wizard, WizardLabels.getCancelLabel()));
        // Cancelling closes the wizard shortly afterwards, so disposal is polled for up to five
        // seconds before it is asserted.
        for (int i = 0; i < 50 && !onUi(wizard::isDisposed); i++) {
            Thread.sleep(100);
        }
        assertTrue(onUi(wizard::isDisposed));
        return wizard;
    }

    @Test
    public void claimDeviceOpensTheSetUpWizardAgainAfterCancel() throws Exception {
        // Menu item 0 is "Claim device...".
        DeviceWizardTest.deviceMenu(device, 0);
        Shell first = cancelWizard();
        DeviceWizardTest.deviceMenu(device, 0);
        // The second wizard must be a new shell, not the one the first cancel disposed of.
        assertNotSame(first, cancelWizard());
    }

    @Test
    public void theNewDeviceBalloonOpensTheSetUpWizard() throws Exception {
        onUi(() -> {
            // Activating the balloon on the display thread is enough to open the set-up wizard;
            // the null and empty arguments are not needed for that.
            new DeviceBalloonAction(null, "", "", device).activate();
            return null;
        });
        cancelWizard();
    }

    @Test
    public void anActionThatThrowsLeavesALogLine() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error goes into a buffer with auto-flush, so each printed line is in the buffer
        // as soon as it is written.
        System.setErr(new PrintStream(log, true));
        try {
            new BaseAction() {
                public BaseAction init(Workbench workbench, ActionContainer container) {
                    return this;
                }

                protected boolean computeEnabled() {
                    return true;
                }

                protected void run(Selection context, int flags) {
                    throw new IllegalStateException("broken action");
                }
            }.execute(new Selection(device, null), 0);
            // The log line may be written after execute returns, so the buffer is polled for up to
            // five seconds.
            for (int i = 0; i < 50 && !log.toString().contains("broken action"); i++) {
                Thread.sleep(100);
            }
        }
        finally {
            // Standard error is restored before the assertion, so a failure message goes to the
            // real stream.
            System.setErr(err);
        }
        // The expected text is the exception's class name followed by its message, as the first
        // line of a printed stack trace shows it.
        assertTrue(log.toString(), log.toString().contains("java.lang.IllegalStateException: broken action"));
    }
}
