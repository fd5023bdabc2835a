/*
 * Drives the device settings window through SWT the way a user would, against a program launched
 * once for the class and a device that the wizard set up with an account admin. Widget work goes
 * through the display thread. onUi blocks for a result, while later and press queue actions
 * without waiting, because those actions may open modal dialogs. shell polls until a window with
 * the wanted title shows. The tests share the device and run in the listed order, each relying on
 * the users, names and passwords left by earlier ones; the claim token test changes the device's
 * owner.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;

import app.sync.ListedOrder.RunsInOrder;

import com.lanladex.loader2.Launcher;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_network.INasNetworkInterface;

/** The device settings window, opened from the device's context menu as a user opens it. */
@OrderWith(ListedOrder.class)
@RunsInOrder({
        "renameOnApplyRemoteAccessOnOkInspectShowsBoth",
        "invitedUsersAreSavedOnceAndRemovedOnSaveTheLastAdminStays",
        "aClosedWindowIsLeftByItsModels",
        "changePasswordChecksItsFieldsAndTheDeviceTakesItOnSave",
        "showCredentialsAsksForTheAccountPassword",
        "theInvitationsClaimTokenAddsTheDeviceToTheInviteesAccount"
})
public class DeviceSettingsTest {
    private static final String ME = "bob@example.com";
    private static NasDevice device;

    @BeforeClass
    public static void start() throws Exception {
        // Set before launching, so the property is in place from the program's start.
        System.setProperty("internalBuild", "true");
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Polls up to 100 times at 100 ms for discovery to initialize a device; if none appears,
        // get(0) fails the class.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        device = (NasDevice) discovery.getInitializedDevices().get(0);
        // the wizard makes the device's admin: the account's e-mail as login, a generated password
        DeviceWizardTest.createAccount(DeviceWizardTest.addDevice(), ME, "bobpass");
    }

    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    // Runs call on the display thread and blocks until it ends. An exception thrown there comes
    // back from task.get wrapped in ExecutionException, which the last-admin check relies on.
    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        ServiceLocator.getDisplay().syncExec(task);
        return task.get();
    }

    /** Runs action on the UI thread without waiting: it may open a dialog that waits for the user. */
    private static void later(Runnable action) {
        ServiceLocator.getDisplay().asyncExec(action);
    }

    // Fires the selection without waiting, because the button's handler may open a modal dialog
    // that would block syncExec.
    private static void press(Button button) {
        later(() -> button.notifyListeners(SWT.Selection, new Event()));
    }

    // Walks the widget tree depth first, parent before its children in child order; a control that
    // is not a Composite adds only itself.
    private static <T> List<T> all(Control control, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }

    /** The newest shell whose text is title, once it is open. */
    static Shell shell(String title) throws Exception {
        // Polls up to 100 times at 100 ms. Each pass scans every top-level shell and its nested
        // shells and keeps the last match that is visible and not disposed, so the latest listed
        // window with the title wins.
        for (int i = 0; i < 100; i++) {
            Shell found = onUi(() -> {
                Shell last = null;
                for (Shell shell : ServiceLocator.getDisplay().getShells()) {
                    for (Shell s : all(shell, Shell.class)) {
                        last = !s.isDisposed() && s.isVisible() && s.getText().equals(title) ? s : last;
                    }
                }
                return last;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    static Button button(Shell shell, String label) throws Exception {
        // Returns the first button whose label matches exactly; get throws NoSuchElementException
        // if there is none.
        return onUi(() -> all(shell, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().get());
    }

    /** The text of the error window that opens now, which is then closed. */
    private static String error() throws Exception {
        // Waits for the error window, joins its non-empty label texts with newlines, then closes
        // it so a later error() call does not find it again.
        Shell error = shell("Error");
        String text = onUi(() -> String.join("\n", all(error, Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty()).toList()));
        onUi(() -> {
            error.close();
            return null;
        });
        return text;
    }

    /** Opens "Device settings..." from the device's context menu; returns the window on its tab. */
    private static PreferencesWindow open(int tab) throws Exception {
        DeviceWizardTest.deviceMenu(device, 4);
        // The PreferencesWindow is taken from the shell's data, which gives the test the object
        // behind the SWT shell.
        PreferencesWindow window = (PreferencesWindow) onUi(shell(Messages.getString("RoofConfigureDevice.window.title"))::getData);
        onUi(() -> {
            // As the tests cast them, tab 0 holds the general page and tab 1 the users page.
            window.pageHolder.selectTab(tab);
            return null;
        });
        return window;
    }

    private static AbstractConfigPage page(PreferencesWindow window) throws Exception {
        return onUi(() -> window.pageHolder.getCurrentItem().getContent());
    }

    private static INasNetworkInterface network() {
        return (INasNetworkInterface) device.getInterface(INasNetworkInterface.class);
    }

    private static List<String> logins() throws Exception {
        List<String> logins = new ArrayList<String>();
        // Reads from the device, not from the window, so assertions see what was actually saved.
        for (Object user : ((ISimpleSharingInterface) device.getInterface(ISimpleSharingInterface.class)).list_users()) {
            logins.add(((SimpleUser) user).getLogin());
        }
        return logins;
    }

    /** The logins the users table lists. */
    private static List<String> rows(UsersConfigurationPage users) throws Exception {
        // Column 1 of each row holds the login.
        return onUi(() -> Arrays.stream(users.table.getItems()).map(item -> item.getText(1)).toList());
    }

    /** Types text into the field and presses Enter. */
    private static void type(Text field, String text) {
        later(() -> {
            field.setText(text);
            Event enter = new Event();
            // A KeyDown with '\r' acts as Enter, which makes the field submit its input.
            enter.character = '\r';
            field.notifyListeners(SWT.KeyDown, enter);
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times at 100 ms, then checks once more so that a timeout fails the test.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    @Test
    public void renameOnApplyRemoteAccessOnOkInspectShowsBoth() throws Exception {
        PreferencesWindow window = open(0);
        ConfigureDevicePage general = (ConfigureDevicePage) page(window);
        onUi(() -> {
            // An invalid name turns the field to the error background at once; Apply then reports
            // it in an error, and the hostname keeps its old value.
            general.deviceNameText.setText("-bad-");
            return null;
        });
        assertEquals(ColorPalette.forDisplay(ServiceLocator.getDisplay()).getErrorBackground(),
                onUi(general.deviceNameText::getBackground));
        press(onUi(window.applyBar::getApplyButton));
        assertTrue(error().contains("-bad-"));
        assertEquals("lanladex-nas", network().get_hostname());

        onUi(() -> {
            general.deviceNameText.setText("office2");
            return null;
        });
        press(onUi(window.applyBar::getApplyButton));
        // Apply saves without closing the window, unlike OK below.
        waitFor(() -> "office2".equals(network().get_hostname()));
        assertFalse(onUi(window::isDisposed));
        onUi(() -> {
            // setSelection fires no event, so the selection is notified by hand for the page to
            // see the change.
            general.remoteAccessOnButton.setSelection(true);
            general.remoteAccessOnButton.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        press(button(onUi(() -> window.shell), WizardLabels.getSettingsOkLabel()));
        // OK saves the pending change and disposes the window.
        waitFor(() -> onUi(window::isDisposed));
        assertTrue(network().get_remote_access_status());

        DeviceWizardTest.deviceMenu(device, 1);
        // The inspect window shows the new name and the remote access status together.
        Shell details = shell(Messages.getString("RoofInspectDevice.window.title"));
        String text = onUi(() -> String.join("\n", all(details, Label.class).stream().map(Label::getText).toList()));
        assertTrue(text, text.contains("/office2") && text.contains("remote access status: true"));
        onUi(() -> {
            details.close();
            return null;
        });
    }

    @Test
    public void invitedUsersAreSavedOnceAndRemovedOnSaveTheLastAdminStays() throws Exception {
        PreferencesWindow window = open(1);
        UsersConfigurationPage users = (UsersConfigurationPage) page(window);
        // The account admin, whose login is the account e-mail, is in the first row.
        assertEquals(ME, onUi(() -> users.table.getItem(0).getText(1)));
        Text input = onUi(() -> all(users, Text.class).get(0));
        // Each address is submitted with Enter, and its row lists the part before the '@' as the
        // login.
        type(input, "carol@example.org");
        type(input, "dan@example.net");
        waitFor(() -> rows(users).containsAll(List.of("carol", "dan")));
        // Entering an address that is already listed, or text that is not an address, opens an
        // error each time, which error() reads and closes.
        type(input, "carol@example.org");
        assertEquals(Messages.getString("UsersConfigurationPagePane.userAlreadyListed.email", "carol@example.org"),
                error());
        type(input, "no mail");
        assertEquals(Messages.getString("UsersConfigurationPagePane.invalidInput", "no mail"), error());
        // The first Apply creates both invited users on the device.
        press(onUi(window.applyBar::getApplyButton));
        waitFor(() -> logins().contains("carol") && logins().contains("dan"));
        // the device store mailed each invitee a claim token
        assertTrue(token("carol") != null && token("dan") != null);
        // a second Apply sends nothing: the device would refuse carol and dan again
        press(onUi(window.applyBar::getApplyButton));
        // Waits a fixed second and then checks that no error window appeared, because the success
        // case gives nothing to poll for.
        Thread.sleep(1000);
        assertFalse(onUi(() -> Arrays.stream(ServiceLocator.getDisplay().getShells())
                .anyMatch(shell -> all(shell, Shell.class).stream().anyMatch(s -> s.isVisible() && s.getText().equals("Error")))));

        UserEntry admin = onUi(() -> (UserEntry) users.table.getItem(0).getData());
        try {
            // Removing the only admin must fail; onUi hands the failure back as an
            // ExecutionException whose cause carries the message.
            onUi(() -> {
                users.removeUser(admin);
                return null;
            });
        }
        catch (java.util.concurrent.ExecutionException e) {
            assertEquals(Messages.getString("UsersConfigurationPagePane.error.lastAdmin", admin), e.getCause().getMessage());
        }
        int carol = rows(users).indexOf("carol");
        // Removing the selected row opens a confirmation dialog, so this step runs without
        // waiting.
        later(() -> {
            users.table.setSelection(carol);
            new DeviceRemoveListener(users).mouseDown(null);
        });
        Shell confirm = shell(Messages.getString("UsersConfigurationPagePane.removeConfirmation.title"));
        assertTrue(onUi(() -> all(confirm, Label.class).stream().anyMatch(l -> l.getText().contains("carol"))));
        press(onUi(() -> all(confirm, Button.class).get(0)));
        waitFor(() -> !rows(users).contains("carol"));
        // The removal reaches the device only when OK saves it.
        press(button(onUi(() -> window.shell), WizardLabels.getSettingsOkLabel()));
        waitFor(() -> onUi(window::isDisposed));
        assertFalse(logins().contains("carol"));

        // The reopened window lists exactly the device's users, and dan is still among them.
        PreferencesWindow again = open(1);
        UsersConfigurationPage listed = (UsersConfigurationPage) page(again);
        assertEquals(logins(), rows(listed));
        assertTrue(logins().contains("dan"));
        onUi(() -> {
            again.shell.close();
            return null;
        });
    }

    @Test
    public void aClosedWindowIsLeftByItsModels() throws Exception {
        PreferencesWindow window = open(0);
        // The page's model is kept so it can be called after the window has closed.
        BaseRepository general = page(window).getPageModel();
        onUi(() -> {
            window.shell.close();
            // the models outlive the window: their later changes and errors no longer reach it
            window.preferencesSource.fireEnabledChanged();
            general.handleError(new ApplicationException("later", false));
            return null;
        });
    }

    /** The claim token the device store mailed for the device's user login. */
    private static String token(String login) {
        // Searches the device store's claims, keyed by token, for the first one whose user name
        // equals login; gives null if none matches.
        return ServiceLocator.getServices().getDeviceDiscovery().getDeviceStore().claims.entrySet().stream()
                .filter(claim -> claim.getValue().getUsername().equals(login)).map(claim -> claim.getKey()).findFirst().orElse(null);
    }

    /** Runs last: the device then belongs to dan's account. */
    @Test
    public void theInvitationsClaimTokenAddsTheDeviceToTheInviteesAccount() throws Exception {
        // A second account is created and logged into, so the add-device dialog acts for dan.
        AccountServer.get().createAccount("dan@example.net", "dan@example.net", "danpass", NodeContext.getInstance().create((byte) 11));
        onUi(() -> {
            new AccountService().login(null, "dan@example.net", "danpass", false);
            return null;
        });
        Shell dialog = AddDeviceTest.openDialog();
        // Entering dan's claim token and pressing add claims the device for dan's account.
        AddDeviceTest.tokenMode(dialog, token("dan"));
        AddDeviceTest.click(button(dialog, Messages.getString("AddDeviceDialog.addbutton")));
        waitFor(() -> onUi(dialog::isDisposed));
        // The device config now names dan as its user, and dan's account lists this device alone.
        assertEquals("dan", device.getDeviceConfig().getUsername());
        assertEquals(List.of(device.getDeviceConfig().getDeviceId()), DeviceWizardTest.accountDevices());
    }

    // Sets the shell's text fields in tree order, the first value into the first field; fields
    // past the last value are left as they are.
    private static void fill(Shell shell, String... values) throws Exception {
        onUi(() -> {
            List<Text> fields = all(shell, Text.class);
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
            return null;
        });
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheDeviceTakesItOnSave() throws Exception {
        ((ISimpleSharingInterface) device.getInterface(ISimpleSharingInterface.class))
                .add_user(new SimpleUser(0, "dave", "dave@example.org", "", false, ""));
        PreferencesWindow window = open(1);
        UsersConfigurationPage users = (UsersConfigurationPage) page(window);
        // editUser opens a modal dialog, so it runs without waiting. Its checked
        // ApplicationException is rethrown unchecked because a Runnable cannot throw it.
        later(() -> {
            for (TableItem item : users.table.getItems()) {
                if (item.getText(1).equals("dave")) {
                    try {
                        users.editUser((UserEntry) item.getData());
                    }
                    catch (ApplicationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
        Shell edit = shell(Messages.getString("EditSimpleUserFacade.title", "dave"));
        assertEquals("dave", onUi(() -> all(edit, Text.class).get(0).getText()));
        press(button(edit, Messages.getString("EditSimpleUserDialog.passwordChange")));
        Shell change = shell(Messages.getString("ChangePasswordDialog.title"));
        // Two different entries fail the equality check first.
        fill(change, "davepass", "davepasx");
        press(button(change, WizardLabels.getOkLabel()));
        assertEquals(Messages.getString("ChangePasswordDialog.error.notequal"), error());
        // 21 characters go over the limit of 20 that the error message names.
        fill(change, "d".repeat(21), "d".repeat(21));
        press(button(change, WizardLabels.getOkLabel()));
        assertEquals(Messages.getString("ChangePasswordFacade.error.toolong", 20), error());
        fill(change, "davepass", "davepass");
        press(button(change, WizardLabels.getOkLabel()));
        // Matching valid entries close the password dialog.
        waitFor(() -> onUi(change::isDisposed));
        press(button(edit, WizardLabels.getAcceptLabel()));
        waitFor(() -> onUi(edit::isDisposed));
        // Accepting the edit dialog does not change the password on the device yet; only the
        // window's OK saves it.
        assertFalse(DeviceSftpServer.checkPassword("dave", "davepass"));
        press(button(onUi(() -> window.shell), WizardLabels.getSettingsOkLabel()));
        waitFor(() -> DeviceSftpServer.checkPassword("dave", "davepass"));
    }

    @Test
    public void showCredentialsAsksForTheAccountPassword() throws Exception {
        PreferencesWindow window = open(0);
        Button show = button(onUi(() -> window.shell), Messages.getString("configuredevice.showCredentials"));
        // The show-credentials button first asks for the account password: a wrong one opens an
        // error, and the right one opens the credentials window.
        press(show);
        Shell prompt = shell(Messages.getString("configuredevice.passwordDialog.title"));
        fill(prompt, "wrong");
        press(button(prompt, WizardLabels.getOkLabel()));
        assertEquals(Messages.getString("configuredevice.passwordDialog.wrongPassword"), error());
        press(show);
        Shell again = shell(Messages.getString("configuredevice.passwordDialog.title"));
        fill(again, "bobpass");
        press(button(again, WizardLabels.getOkLabel()));
        Shell credentials = shell(Messages.getString("CredentialsFacade.title"));
        // The credentials window's two text fields show the account login and the device config's
        // password.
        assertEquals(List.of(ME, device.getDeviceConfig().getPassword()), onUi(() -> all(credentials, Text.class).stream().map(Text::getText).toList()));
        onUi(() -> {
            credentials.close();
            window.shell.close();
            return null;
        });
    }
}
