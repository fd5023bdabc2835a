/*
 * Checks a logged-in user's groups, through facades and through the SWT windows of the running
 * program. start launches the program, creates an account on AccountServer, waits for the main
 * shell and logs in on the UI thread. The tests share that session and run in the listed order,
 * because later tests open groups that earlier ones created. Widgets are read through onUi, which
 * runs a Callable on the display thread with syncExec and returns its result, while press uses
 * asyncExec so that a window waiting for the user does not block the test thread. Helpers walk the
 * control tree, read the GROUPS rows of the navigation tree and find group nodes by name.
 */
package app.sync;

import static app.sync.DeviceSettingsTest.button;
import static app.sync.DeviceSettingsTest.shell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;

import app.sync.ListedOrder.RunsInOrder;

import com.lanladex.loader2.Launcher;

/** Groups of a logged-in user: create, access settings, storage and redeeming, status line. */
@OrderWith(ListedOrder.class)
@RunsInOrder({
        "test1CreatePrivatePublicAndBusinessGroups",
        "test2InvalidCompanyNameOrCodeIsRefused",
        "test3AccessChangesAreSavedAndReread",
        "test4StorageTabRedeemIsRefusedUnpaid",
        "test5StatusLineShowsGroupStorage",
        "test6ConfigurePermissionsSharesTheFolderWithAMember",
        "test7TheAccessTabShowsTheJoinOptionChosenAtCreation",
        "test7SelectingAGroupInTheNavigationPanelShowsItsWindowOnce",
        "test8ANewSecretLinkKeepsThePasswordGiven",
        "test9AChangedRoleIsSaved",
        "test9StorageDetailsListTheGroupsWithTheirStorage",
        "test9TheOwnerTickedAgainKeepsOwnerAccess"
})
public class GroupsTest {
    @BeforeClass
    public static void start() throws Exception {
        // The program runs on a fresh temporary base directory for this class.
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        // The account, with a node created by NodeContext, exists on AccountServer before the
        // log-in below uses its credentials.
        AccountServer.get().createAccount("ann@example.com", "ann@example.com", "secret1", NodeContext.getInstance().create((byte) 11));
        // Polls up to 10 seconds for the main shell, since the log-in runs on the display thread
        // and the tests read that shell.
        for (int i = 0; i < 100 && ClientApplication.getInstance().getShell() == null; i++) {
            Thread.sleep(100);
        }
        onUi(() -> {
            new AccountService().login(null, "ann@example.com", "secret1", false);
            return null;
        });
    }

    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    // The FutureTask runs the Callable on the display thread; syncExec blocks until it is done,
    // and get returns its result or rethrows its exception inside an ExecutionException.
    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        ServiceLocator.getDisplay().syncExec(task);
        return task.get();
    }

    // Collects the control and all its descendants of type, depth first in child order; a control
    // that is not a Composite adds no children. Tests index into the result, such as get(0) or
    // get(1), so they depend on that order, and it must run on the UI thread.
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

    // Looks up each group spec of the session registry through the group service and returns the
    // first node whose toString equals name, or null; callers dereference the result, so a missing
    // group shows as a NullPointerException.
    private static GroupNode group(String name) {
        for (NodeSpec spec : new ArrayList<NodeSpec>(UserContext.getSessionRegistry().getGroups())) {
            GroupNode node = AppContext.getGroupService().locate(spec);
            if (node.toString().equals(name)) {
                return node;
            }
        }
        return null;
    }

    // The company is set only when non-null, and a business group's name gets the company and a
    // hyphen in front: company C and name N give "C-N".
    private static CreateGroupFacade facade(GroupType type, String company, String name, String code) {
        CreateGroupFacade facade = new CreateGroupFacade(Core.current().getSession());
        facade.setGroupType(type);
        if (company != null) {
            facade.setCompanyName(company);
        }
        facade.setGroupName(type == GroupType.BUSINESS ? company + "-" + name : name);
        facade.setGroupCode(code);
        return facade;
    }

    @Test
    public void test1CreatePrivatePublicAndBusinessGroups() throws Exception {
        // The three groups differ in type and in create's three flags; the assertions check
        // privacy through isPublic and the business group's company through its quota object.
        facade(GroupType.PRIVATE, null, "Family photos", null).create(true, false, false);
        facade(GroupType.PUBLIC, null, "Open-sources", null).create(false, false, true);
        facade(GroupType.BUSINESS, "Acme", "Accounts", "abcd-efgh-ijkl-mnop").create(false, false, false);
        assertFalse(group("Family photos").isPublic());
        assertTrue(group("Open-sources").isPublic());
        assertEquals("Acme", ((GroupQuota) group("Acme-Accounts").getQuotaHolder().getQuotaObject()).getCompanyId().toString());
        // Polls up to 5 seconds for the public group's row to appear, then requires all three rows
        // in the navigation tree.
        for (int i = 0; i < 50 && !onUi(() -> groupRows().contains("Open-sources")); i++) {
            Thread.sleep(100);
        }
        assertTrue(onUi(() -> groupRows()).containsAll(List.of("Family photos", "Open-sources", "Acme-Accounts")));
    }

    // Reads the top-level items of every Tree in the main shell, keeps those whose NavItem data
    // has the GROUPS section, and collects their child rows' text; it reads widgets, so callers
    // wrap it in onUi.
    private static List<String> groupRows() {
        List<String> rows = new ArrayList<String>();
        for (Tree tree : all(ClientApplication.getInstance().getShell(), Tree.class)) {
            for (TreeItem header : tree.getItems()) {
                if (((NavItem) header.getData()).getSection() == Section.GROUPS) {
                    for (TreeItem row : header.getItems()) {
                        rows.add(row.getText());
                    }
                }
            }
        }
        return rows;
    }

    @Test
    public void test2InvalidCompanyNameOrCodeIsRefused() throws Exception {
        // Each refusal must equal the message built from the same key and argument, so the key and
        // the argument both count.
        assertEquals(Messages.getString("CreateGroupFacade.companyName.invalid", 3),
                facade(GroupType.BUSINESS, "Ac", "Accounts", "ABCD-EFGH-IJKL-MNOP").validate(null, null).getMessage());
        assertEquals(Messages.getString("CreateGroupFacade.groupName.invalid", 7),
                facade(GroupType.PRIVATE, null, "Short", null).validate(null, null).getMessage());
        assertEquals(Messages.getString("CreateGroupFacade.groupCode.invalid", "ABCD-EFGH-IJKL-MNOP"),
                facade(GroupType.BUSINESS, "Acme", "Payroll", "ABCD-EFGH").validate(null, null).getMessage());
        // A valid business entry validates to null rather than to an error.
        assertNull(facade(GroupType.BUSINESS, "Acme", "Payroll", "ABCD-EFGH-IJKL-MNOP").validate(null, null));
        // The company prefix is on the name only while the type is business.
        CreateGroupFacade named = new CreateGroupFacade(Core.current().getSession());
        named.setGroupType(GroupType.PRIVATE);
        named.setCompanyName("Acme");
        // The company name shows in getGroupName only while the type is BUSINESS, and switching
        // the type adds it without setting the name again.
        assertEquals(named.getDefaultGroupName(), named.getGroupName());
        named.setGroupType(GroupType.BUSINESS);
        assertEquals("Acme-" + named.getDefaultGroupName(), named.getGroupName());
        // Whether or not create throws NameTakenException naming the clash, the number of groups
        // on the server must not change.
        int before = GroupServer.get().all().size();
        try {
            facade(GroupType.PRIVATE, null, "Family photos", null).create(true, false, false);
        } catch (NameTakenException e) {
            assertEquals("Family photos", e.getConflictingName());
        }
        assertEquals(before, GroupServer.get().all().size());
    }

    @Test
    public void test3AccessChangesAreSavedAndReread() throws Exception {
        // A fresh facade shows only the "admin" role and the special option off; after the changes
        // are saved, a second facade must read them back, with the password as the link's key
        // parameter.
        GroupAccessControlFacade access = new GroupAccessControlFacade(null, group("Family photos"));
        assertEquals(List.of("admin"), List.of(access.getRoleNames()));
        assertFalse(access.isSpecialOption());
        access.setSpecialOption(true);
        access.clearPassword();
        access.initPassword();
        access.setPassword(new LinkPassword("letmein"));
        access.save();
        GroupAccessControlFacade reread = new GroupAccessControlFacade(null, group("Family photos"));
        assertTrue(reread.isSpecialOption());
        assertTrue(reread.getLink().endsWith("?key=letmein"));
    }

    @Test
    public void test4StorageTabRedeemIsRefusedUnpaid() throws Exception {
        // GroupView creates widgets, so it is built on the UI thread; the assertions then read its
        // facade's entries and storage model.
        GroupView view = onUi(() -> new GroupView(ClientApplication.getInstance().getShell(), group("Family photos")));
        assertEquals(1, view.facade.getEntries().size());
        assertEquals(3, view.facade.getStorageModel().getItemCount());
        // A short code keeps the redeem button disabled.
        onUi(() -> { view.storage.redeemText.setText("abcd-efgh"); return null; });
        assertFalse(onUi(() -> view.storage.redeemButton.getEnabled()));
        // redeem is called from the test thread; the test waits up to 5 seconds for DONE, then up
        // to 5 more for the status label to show the refusal.
        view.facade.redeem("ABCD-EFGH-IJKL-MNOP");
        for (int i = 0; i < 50 && view.facade.getStatus() != TaskState.DONE; i++) {
            Thread.sleep(100);
        }
        String refused = Messages.getString("ManageGroupFacade.invalidCode", "ABCD-EFGH-IJKL-MNOP");
        for (int i = 0; i < 50 && !onUi(() -> view.status.getText()).equals(refused); i++) {
            Thread.sleep(100);
        }
        assertEquals(refused, onUi(() -> view.status.getText()));
        // The static paid flag is on only around the second redeem and is reset before the
        // assertions, so later tests see an unpaid server; the redeem must add a second entry and
        // double the total to 2 × BASE_BYTES.
        GroupServer.paid = true;
        view.facade.redeem("QRST-UVWX-YZ12-3456");
        for (int i = 0; i < 50 && (view.facade.getStatus() != TaskState.DONE || view.facade.getEntries().size() < 2); i++) {
            Thread.sleep(100);
        }
        GroupServer.paid = false;
        assertNull(view.facade.getError());
        assertEquals(2 * GroupServer.BASE_BYTES, view.facade.getUsage().getTotalSpace());
        onUi(() -> { view.getShell().close(); return null; });
    }

    @Test
    public void test5StatusLineShowsGroupStorage() throws Exception {
        // Expected status text: "0 B" used, 4 × BASE_BYTES of storage and the business company's
        // name; startsWith ignores anything after it, and the poll lasts up to 5 seconds.
        String expected = Messages.getString("StatusBar.GroupStorage.UsageWithCompanyName", "0 B",
                EmailUtils.formatSize(4 * GroupServer.BASE_BYTES), "Acme");
        for (int i = 0; i < 50 && !onUi(() -> statusText()).startsWith(expected); i++) {
            Thread.sleep(100);
        }
        assertTrue(onUi(() -> statusText()), onUi(() -> statusText()).startsWith(expected));
    }

    @Test
    public void test6ConfigurePermissionsSharesTheFolderWithAMember() throws Exception {
        GroupNode node = group("Family photos");
        // stored is the server's record of the group; the member added to it after the view opens
        // must appear in the share dialog opened later.
        GroupServer.Group stored = GroupServer.get().find(node.getNodeSpec().getId());
        GroupView view = onUi(() -> new GroupView(ClientApplication.getInstance().getShell(), node));
        stored.members.add(new GroupServer.Member("bob@example.com", false));
        Shell dialog = onUi(() -> {
            // Selecting entry 1 of the action combo and notifying its listeners opens the share
            // dialog, found among the view's child shells by title, or null if none has it.
            view.actionCombo.select(1);
            view.actionCombo.notifyListeners(SWT.Selection, new Event());
            for (Shell shell : view.getShell().getShells()) {
                if (shell.getText().equals(Messages.getString("FolderShareDialog.title", "Family photos"))) {
                    return shell;
                }
            }
            return null;
        });
        Table members = onUi(() -> all(dialog, Table.class).get(0));
        // Row 1, the added member, starts ticked; unticking it and pressing the dialog's first
        // button must save NONE for that member, keep OWNER for member 0 and reset the combo to
        // index 0.
        assertTrue(onUi(() -> members.getItem(1).getChecked()));
        onUi(() -> {
            members.getItem(1).setChecked(false);
            all(dialog, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
            return null;
        });
        assertEquals(AccessLevel.NONE, stored.members.get(1).level);
        assertEquals(AccessLevel.OWNER, stored.members.get(0).level);
        assertEquals(0, (int) onUi(() -> view.actionCombo.getSelectionIndex()));
        // The heading entry runs no action.
        onUi(() -> {
            view.actionCombo.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        onUi(() -> { view.getShell().close(); return null; });
    }

    /** Selects the widget without waiting: it may open a window that waits for the user. */
    private static void press(Widget widget) {
        // asyncExec returns at once, so callers wait afterwards with shell or closed for the
        // window the selection opens or closes.
        ServiceLocator.getDisplay().asyncExec(() -> widget.notifyListeners(SWT.Selection, new Event()));
    }

    /** Ticks the button of label (a radio unticks the radios beside it) and tells its listeners. */
    private static void tick(Shell shell, String label) throws Exception {
        Button button = button(shell, label);
        onUi(() -> {
            // Button.setSelection does not untick the other radios of a group, so the loop clears
            // every other radio in the same parent before this one is ticked.
            for (Control other : button.getParent().getChildren()) {
                if (other != button && other instanceof Button && (other.getStyle() & SWT.RADIO) != 0) {
                    ((Button) other).setSelection(false);
                }
            }
            button.setSelection(true);
            button.notifyListeners(SWT.Selection, new Event());
            return null;
        });
    }

    /** Opens Groups > Create group... */
    private static Shell openCreateGroup() throws Exception {
        // The first item of the menu under menu-bar item 1 is fetched on the UI thread and pressed
        // asynchronously, because the dialog it opens waits for the user.
        press(onUi(() -> ClientApplication.getInstance().getShell().getMenuBar().getItem(1).getMenu().getItem(0)));
        return shell(Messages.getString("NewCreateGroupDialogFacade.Title"));
    }

    /** Names the group in the open Create Group window, presses Create and waits for the group's row. */
    private static void finishCreate(Shell dialog, String name) throws Exception {
        onUi(() -> {
            // The name field is the Text that still holds the default group name; get throws if no
            // field does.
            all(dialog, Text.class).stream().filter(t -> t.getText().equals(Messages.getString("CreateGroupFacade.defaultGroupName")))
                    .findFirst().get().setText(name);
            return null;
        });
        press(button(dialog, Messages.getString("NewCreateGroupDialogFacade.0")));
        // waitForRow gives up after 5 seconds without failing; callers that need the row assert on
        // it later.
        waitForRow(name);
    }

    private static void waitForRow(String name) throws Exception {
        for (int i = 0; i < 50 && !onUi(() -> groupRows().contains(name)); i++) {
            Thread.sleep(100);
        }
    }

    /** Waits until the window has closed; true if it has. */
    private static boolean closed(Shell window) throws Exception {
        // Polls up to 5 seconds, then reports whether the window is disposed.
        for (int i = 0; i < 50 && !onUi(() -> window.isDisposed()); i++) {
            Thread.sleep(100);
        }
        return onUi(() -> window.isDisposed());
    }

    /** Double-clicks the group's row under GROUPS; returns its window, on the tab given. */
    private static Shell openGroup(String name, int tab) throws Exception {
        // Sends a double-click with button 1 one pixel inside each row named name, under any
        // header of any tree; shell(name) then waits for the window titled with the group's name.
        onUi(() -> {
            for (Tree tree : all(ClientApplication.getInstance().getShell(), Tree.class)) {
                for (TreeItem header : tree.getItems()) {
                    for (TreeItem row : header.getItems()) {
                        if (row.getText().equals(name)) {
                            Rectangle bounds = row.getBounds();
                            Event click = new Event();
                            click.x = bounds.x + 1;
                            click.y = bounds.y + 1;
                            click.button = 1;
                            tree.notifyListeners(SWT.MouseDoubleClick, click);
                        }
                    }
                }
            }
            return null;
        });
        Shell window = shell(name);
        onUi(() -> {
            // Tab indexes used by the tests are 0, 1 and 2.
            all(window, TabFolder.class).get(0).setSelection(tab);
            return null;
        });
        return window;
    }

    /** Presses Save in the group window, then closes it (the UI thread takes both in turn). */
    private static void saveAndClose(Shell window) throws Exception {
        press(button(window, Messages.getString("GroupView.save")));
        close(window);
    }

    private static void close(Shell shell) throws Exception {
        onUi(() -> {
            shell.close();
            return null;
        });
    }

    @Test
    public void test7TheAccessTabShowsTheJoinOptionChosenAtCreation() throws Exception {
        String confirm = Messages.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin");
        // Each row gives a group's name and the message keys of the two options ticked at
        // creation; only the second row ticks the confirmation-from-admin option.
        String[][] groups = { { "Link joiners", "NewCreateGroupDialogFacade.9", "ManageGroupDialog.AnyoneCanJoin.WithSecretlink" },
                { "Asked joiners", "NewCreateGroupDialogFacade.9", "ManageGroupDialog.ConfirmationRequired.FromAdmin" },
                { "Open-house", "NewCreateGroupDialogFacade.13", "CreateGroupDialog.newMemberConfirmation" } };
        for (String[] group : groups) {
            Shell dialog = openCreateGroup();
            tick(dialog, Messages.getString(group[1]));
            tick(dialog, Messages.getString(group[2]));
            finishCreate(dialog, group[0]);
        }
        for (String[] group : groups) {
            Shell window = openGroup(group[0], 1);
            // group == groups[1] compares by reference, so only the second group is expected with
            // the confirmation button selected and, after saving, invitation-only.
            assertEquals(group[0], group == groups[1], onUi(() -> button(window, confirm).getSelection()));
            saveAndClose(window);
            assertEquals(group[0], group == groups[1], group(group[0]).isInvitationOnly());
        }
    }

    @Test
    public void test8ANewSecretLinkKeepsThePasswordGiven() throws Exception {
        Shell dialog = openCreateGroup();
        tick(dialog, Messages.getString("NewCreateGroupDialogFacade.9"));
        // Toolbar item 0 of the create dialog opens the password window of the link shown in text
        // field 1.
        press(onUi(() -> all(dialog, ToolBar.class).get(0).getItem(0)));
        setPassword(passwordWindow(dialog, 1), "mine2024");
        press(onUi(() -> all(dialog, ToolBar.class).get(0).getItem(0)));
        Shell again = passwordWindow(dialog, 1);
        // Opening the password window a second time shows the password given the first time;
        // Cancel then leaves it.
        assertEquals("mine2024", onUi(() -> all(again, Text.class).get(0).getText()));
        press(button(again, WizardLabels.getCancelLabel()));
        finishCreate(dialog, "Secret links");

        Shell window = openGroup("Secret links", 1);
        // On the created group's tab 1, text field 0 holds the link, which must end with the key
        // set at creation.
        assertTrue(onUi(() -> all(window, Text.class).get(0).getText()).endsWith("?key=mine2024"));
        press(button(window, Messages.getString("CreateGroupDialog.tooltip.changeWeblink0")));
        // The change-link button opens the password window of field 0; the new key must survive
        // Save and a reopened window.
        setPassword(passwordWindow(window, 0), "other99");
        saveAndClose(window);
        Shell reopened = openGroup("Secret links", 1);
        assertTrue(onUi(() -> all(reopened, Text.class).get(0).getText()).endsWith("?key=other99"));
        close(reopened);
    }

    /** The password window of the secret link that the window's text field of index link shows. */
    private static Shell passwordWindow(Shell window, int link) throws Exception {
        // The title is built from the message key and the field's current text, read on the UI
        // thread, so the window is found only while the field shows that link.
        return shell(Messages.getString("AccessControl.password.grouptitle2", onUi(() -> all(window, Text.class).get(link).getText())));
    }

    /** Types password into the open password window and presses OK; waits until it has closed. */
    private static void setPassword(Shell window, String password) throws Exception {
        onUi(() -> {
            all(window, Text.class).get(0).setText(password);
            return null;
        });
        // OK is pressed asynchronously, then closed requires the window to be gone within 5
        // seconds.
        press(button(window, WizardLabels.getOkLabel()));
        assertTrue(closed(window));
    }

    @Test
    public void test9AChangedRoleIsSaved() throws Exception {
        facade(GroupType.PRIVATE, null, "Role changes", null).create(true, false, false);
        // A second member is added straight to the server's record, so the role combo has a member
        // row to change.
        GroupServer.get().find(group("Role changes").getNodeSpec().getId()).members.add(new GroupServer.Member("bob@example.com", false));
        waitForRow("Role changes");
        Shell window = openGroup("Role changes", 1);
        // Combo index 1 in the group window is the role combo, with "member" and "admin" in that
        // order and "admin" selected.
        Combo role = onUi(() -> all(window, Combo.class).get(1));
        assertEquals(List.of("member", "admin"), List.of(onUi(() -> role.getItems())));
        assertEquals("admin", onUi(() -> role.getText()));
        onUi(() -> {
            role.select(0);
            role.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        saveAndClose(window);
        Shell reopened = openGroup("Role changes", 0);
        // After Save and a reopen on tab 0, column 1 of the members table's first row and the role
        // combo both show "member".
        assertEquals("member", onUi(() -> all(reopened, Table.class).get(0).getItem(0).getText(1)));
        assertEquals("member", onUi(() -> all(reopened, Combo.class).get(1).getText()));
        close(reopened);
    }

    @Test
    public void test9StorageDetailsListTheGroupsWithTheirStorage() throws Exception {
        // 3 << 20 = 3,145,728 bytes used; the details table must show that size, formatted by
        // EmailUtils.formatSize, in column 3 of the row named in column 0.
        GroupServer.get().find(group("Family photos").getNodeSpec().getId()).usedBytes = 3 << 20;
        Shell window = openGroup("Family photos", 2);
        press(button(window, Messages.getString("GroupStoragePane.details")));
        Shell details = shell(Messages.getString("GroupStorageDetails.colStorage"));
        List<String> rows = onUi(() -> {
            List<String> found = new ArrayList<String>();
            for (TableItem item : all(details, Table.class).get(0).getItems()) {
                found.add(item.getText(0) + " " + item.getText(3));
            }
            return found;
        });
        // One row for each group the account belongs to on the server.
        assertEquals(GroupServer.get().groupsOf("ann@example.com").size(), rows.size());
        assertTrue(rows.toString(), rows.contains("Family photos " + EmailUtils.formatSize(3 << 20)));
        // the footer sums the use and the storage of all the groups, as the status line does
        StorageInfo all = UserContext.current().getStorageInfo();
        assertEquals(Messages.getString("GroupStorageDetails.total", EmailUtils.formatSize(all.getUsed()) + "/" + EmailUtils.formatSize(all.getTotal())),
                onUi(() -> all(details, Label.class).stream().map(Label::getText).filter(t -> t.startsWith("Total")).findFirst().get()));
        // the heading's second line tells the groups' storage and counts ann, admin of them all, once
        String heading = "Family photos: " + EmailUtils.formatSize(all.getTotal()) + " of storage shared by " + rows.size() + " groups with ";
        assertTrue(onUi(() -> all(details, Label.class).stream().anyMatch(label -> label.getText().equals(heading + "1 administrators"))));
        // The first details window must close before the button is pressed again, so the second
        // shell lookup finds the new window.
        press(button(details, WizardLabels.getOkLabel()));
        assertTrue(closed(details));
        GroupServer.get().find(group("Family photos").getNodeSpec().getId()).members.add(new GroupServer.Member("cid@example.com", true));
        press(button(window, Messages.getString("GroupStoragePane.details")));
        Shell again = shell(Messages.getString("GroupStorageDetails.colStorage"));
        assertTrue(onUi(() -> all(again, Label.class).stream().anyMatch(label -> label.getText().equals(heading + "2 administrators"))));
        press(button(again, WizardLabels.getOkLabel()));
        close(window);
    }

    @Test
    public void test9TheOwnerTickedAgainKeepsOwnerAccess() throws Exception {
        // owner is member 0 of the server's record; the share dialog opens twice, first unticking
        // row 0 and then ticking it, and the level must go to NONE and back to OWNER.
        GroupServer.Member owner = GroupServer.get().find(group("Asked joiners").getNodeSpec().getId()).members.get(0);
        Shell window = openGroup("Asked joiners", 0);
        for (boolean access : new boolean[] { false, true }) {
            onUi(() -> {
                Combo actions = all(window, Combo.class).get(0);
                actions.select(1);
                actions.notifyListeners(SWT.Selection, new Event());
                return null;
            });
            Shell dialog = shell(Messages.getString("FolderShareDialog.title", "Asked joiners"));
            onUi(() -> {
                all(dialog, Table.class).get(0).getItem(0).setChecked(access);
                all(dialog, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
                return null;
            });
            assertEquals(access ? AccessLevel.OWNER : AccessLevel.NONE, owner.level);
        }
        close(window);
    }

    private static String statusText() {
        // Returns the first Link in the main shell whose text contains " used", or "" when none
        // does, so startsWith checks keep polling instead of failing on null.
        for (Link link : all(ClientApplication.getInstance().getShell(), Link.class)) {
            if (link.getText().contains(" used")) {
                return link.getText();
            }
        }
        return "";
    }

    /** The group windows of name open over the main window. */
    private static List<Shell> groupWindows(String name) throws Exception {
        List<Shell> windows = new ArrayList<Shell>();
        // The main shell's child shells are fetched in one UI call, and each title check runs in
        // its own, skipping disposed windows.
        for (Shell shell : onUi(ClientApplication.getInstance().getShell()::getShells)) {
            if (onUi(() -> !shell.isDisposed() && shell.getText().equals(name))) {
                windows.add(shell);
            }
        }
        return windows;
    }

    @Test
    public void test7SelectingAGroupInTheNavigationPanelShowsItsWindowOnce() throws Exception {
        // Selecting the public group's row twice must leave exactly one window open after each
        // selection.
        for (int i = 0; i < 2; i++) {
            onUi(() -> {
                for (Tree tree : all(ClientApplication.getInstance().getShell(), Tree.class)) {
                    for (TreeItem header : tree.getItems()) {
                        for (TreeItem row : header.getItems()) {
                            if (row.getText().equals("Open-sources")) {
                                tree.setSelection(row);
                                tree.notifyListeners(SWT.Selection, new Event());
                            }
                        }
                    }
                }
                return null;
            });
            // Polls up to 5 seconds for a window, then waits 200 ms more so that a second window
            // would have time to open before the count.
            for (int wait = 0; wait < 50 && groupWindows("Open-sources").isEmpty(); wait++) {
                Thread.sleep(100);
            }
            Thread.sleep(200);
            assertEquals(1, groupWindows("Open-sources").size());
        }
        Shell window = groupWindows("Open-sources").get(0);
        // The single window is closed so it does not stay open after this test.
        onUi(() -> {
            window.close();
            return null;
        });
    }
}
