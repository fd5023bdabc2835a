package app.sync;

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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lanladex.loader2.Launcher;

/** Groups of a logged-in user: create, access settings, storage and redeeming, status line. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GroupsTest {
    @BeforeClass
    public static void start() throws Exception {
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        AccountServer.get().createAccount("ann@example.com", "ann@example.com", "secret1");
        for (int i = 0; i < 100 && ClipboardService.getInstance().getShell() == null; i++) {
            Thread.sleep(100);
        }
        onUi(() -> {
            new AccountService().login(null, "ann@example.com", "secret1", false);
            return null;
        });
    }

    @AfterClass
    public static void stop() {
        ClipboardService.getInstance().stop();
    }

    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        ServiceLocator.getDisplay().syncExec(task);
        return task.get();
    }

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

    private static GroupNode group(String name) {
        for (NodeSpec spec : new ArrayList<NodeSpec>(AppContext2.getSessionRegistry().getGroups())) {
            GroupNode node = AppContext.getGroupService().locate(spec);
            if (node.toString().equals(name)) {
                return node;
            }
        }
        return null;
    }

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
        facade(GroupType.PRIVATE, null, "Family photos", null).create(true, false, false);
        facade(GroupType.PUBLIC, null, "Open-sources", null).create(false, false, true);
        facade(GroupType.BUSINESS, "Acme", "Accounts", "abcd-efgh-ijkl-mnop").create(false, false, false);
        assertFalse(group("Family photos").isPublic());
        assertTrue(group("Open-sources").isPublic());
        assertEquals("Acme", ((GroupQuota) group("Acme-Accounts").getQuotaHolder().getQuotaObject()).getCompanyId().toString());
        for (int i = 0; i < 50 && !onUi(() -> groupRows().contains("Open-sources")); i++) {
            Thread.sleep(100);
        }
        assertTrue(onUi(() -> groupRows()).containsAll(List.of("Family photos", "Open-sources", "Acme-Accounts")));
    }

    private static List<String> groupRows() {
        List<String> rows = new ArrayList<String>();
        for (Tree tree : all(ClipboardService.getInstance().getShell(), Tree.class)) {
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
        assertEquals(Messages.getString("CreateGroupFacade.companyName.invalid", 3),
                facade(GroupType.BUSINESS, "Ac", "Accounts", "ABCD-EFGH-IJKL-MNOP").validate(null, null).getMessage());
        assertEquals(Messages.getString("CreateGroupFacade.groupName.invalid", 7),
                facade(GroupType.PRIVATE, null, "Short", null).validate(null, null).getMessage());
        assertEquals(Messages.getString("CreateGroupFacade.groupCode.invalid", "ABCD-EFGH-IJKL-MNOP"),
                facade(GroupType.BUSINESS, "Acme", "Payroll", "ABCD-EFGH").validate(null, null).getMessage());
        assertNull(facade(GroupType.BUSINESS, "Acme", "Payroll", "ABCD-EFGH-IJKL-MNOP").validate(null, null));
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
        GroupAccessControlFacade access = new GroupAccessControlFacade(null, group("Family photos"));
        assertEquals(List.of("admin"), List.of(access.getRoleNames()));
        assertFalse(access.isSpecialOption());
        access.setSpecialOption(true);
        access.clearPassword();
        access.initPassword();
        access.setPassword(new PageSettings("letmein"));
        access.save();
        GroupAccessControlFacade reread = new GroupAccessControlFacade(null, group("Family photos"));
        assertTrue(reread.isSpecialOption());
        assertTrue(reread.getLink().endsWith("?key=letmein"));
    }

    @Test
    public void test4StorageTabRedeemIsRefusedUnpaid() throws Exception {
        GroupView view = onUi(() -> new GroupView(ClipboardService.getInstance().getShell(), group("Family photos")));
        assertEquals(1, view.facade.getEntries().size());
        assertEquals(3, view.facade.getStorageModel().getItemCount());
        onUi(() -> { view.storage.redeemText.setText("abcd-efgh"); return null; });
        assertFalse(onUi(() -> view.storage.redeemButton.getEnabled()));
        view.facade.redeem("ABCD-EFGH-IJKL-MNOP");
        for (int i = 0; i < 50 && view.facade.getStatus() != TaskState.DONE; i++) {
            Thread.sleep(100);
        }
        String refused = Messages.getString("ManageGroupFacade.invalidCode", "ABCD-EFGH-IJKL-MNOP");
        for (int i = 0; i < 50 && !onUi(() -> view.status.getText()).equals(refused); i++) {
            Thread.sleep(100);
        }
        assertEquals(refused, onUi(() -> view.status.getText()));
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
        GroupServer.Group stored = GroupServer.get().find(node.getNodeSpec().getId());
        GroupView view = onUi(() -> new GroupView(ClipboardService.getInstance().getShell(), node));
        stored.members.add(new GroupServer.Member("bob@example.com", false));
        Shell dialog = onUi(() -> {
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
        assertTrue(onUi(() -> members.getItem(1).getChecked()));
        onUi(() -> {
            members.getItem(1).setChecked(false);
            all(dialog, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
            return null;
        });
        assertEquals(AccessLevel.NONE, stored.members.get(1).level);
        assertEquals(AccessLevel.OWNER, stored.members.get(0).level);
        assertEquals(0, (int) onUi(() -> view.actionCombo.getSelectionIndex()));
        onUi(() -> { view.getShell().close(); return null; });
    }

    private static String statusText() {
        for (Link link : all(ClipboardService.getInstance().getShell(), Link.class)) {
            if (link.getText().contains(" used")) {
                return link.getText();
            }
        }
        return "";
    }

    /** The group windows of name open over the main window. */
    private static List<Shell> groupWindows(String name) throws Exception {
        List<Shell> windows = new ArrayList<Shell>();
        for (Shell shell : onUi(ClipboardService.getInstance().getShell()::getShells)) {
            if (onUi(() -> !shell.isDisposed() && shell.getText().equals(name))) {
                windows.add(shell);
            }
        }
        return windows;
    }

    @Test
    public void test7SelectingAGroupInTheNavigationPanelShowsItsWindowOnce() throws Exception {
        for (int i = 0; i < 2; i++) {
            onUi(() -> {
                for (Tree tree : all(ClipboardService.getInstance().getShell(), Tree.class)) {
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
            for (int wait = 0; wait < 50 && groupWindows("Open-sources").isEmpty(); wait++) {
                Thread.sleep(100);
            }
            Thread.sleep(200);
            assertEquals(1, groupWindows("Open-sources").size());
        }
        Shell window = groupWindows("Open-sources").get(0);
        onUi(() -> {
            window.close();
            return null;
        });
    }
}
