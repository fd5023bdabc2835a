/*
 * Tests, run in the order RunsInOrder lists, the filter features of one program started for the
 * whole class. startProgram builds a temporary device root with the shares docs and photos, and a
 * home folder whose docs and photos folders hold sample files. It then launches the program and
 * waits for a discovered NasDevice to be set up and to list its shares. Every widget access goes
 * through ui(), which runs a Callable on the display thread and returns its value. Saving a
 * settings page stores filters in FilterStore and starts syncs, so the tests poll the device root
 * for the copied files.
 */
package app.sync;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;

import app.sync.ListedOrder.RunsInOrder;

import com.lanladex.loader2.Launcher;

/**
 * The filters of a synced folder: the sync settings of a share, the preview tree of its local
 * folder, the filter rules, and the program settings page that turns the devices off.
 */
@OrderWith(ListedOrder.class)
@RunsInOrder({
        "filterRulesRejectABadRegexAndKeepNamesApart",
        "aRegexFilterStaysARegexWhenSavedAgain",
        "blankPiecesMissingRootAndUnreadableFolder",
        "settingsPageTurnsTheDevicesOff",
        "previewTreeTogglesOverrides",
        "patternsAreSavedAndShownAgain"
})
public class SyncSettingsTest {
    // The local docs folder under the temporary home. The preview tests scan it, and the docs
    // share's sync copies it up to the device root.
    private static File local;
    // The first device discovery reports, set up once in startProgram; openSettings opens its
    // folder list.
    private static NasDevice device;

    @BeforeClass
    public static void startProgram() throws Exception {
        // This folder is the device's storage, and the shares are its subfolders. The two
        // properties are set before Launcher.launch so the started program reads them.
        File root = Files.createTempDirectory("device").toFile();
        System.setProperty("lanladex.sftp.root", root.getPath());
        System.setProperty("lanladex.sftp.port", "2223");
        new File(root, "docs").mkdirs();
        new File(root, "photos").mkdirs();
        File home = Files.createTempDirectory("home").toFile();
        // user.home is moved to a fresh folder, so the local sides of the shares, such as
        // home/docs, start out holding only the files written below.
        System.setProperty("user.home", home.getPath());
        local = new File(home, "docs");
        for (String dir : new String[] { "build", "src", "empty" }) {
            new File(local, dir).mkdirs();
        }
        // Each file's content is its own relative path. The "../photos" entries land in
        // home/photos/raw, the local side of the photos share.
        for (String file : new String[] { "a.txt", "x.tmp", "build/out.o", "src/main.c", "src/old.tmp", "../photos/raw/a.cr2", "../photos/raw/a.jpg" }) {
            // Creating the parent first covers nested names such as build/out.o and
            // ../photos/raw/a.cr2.
            new File(local, file).getParentFile().mkdirs();
            Files.write(new File(local, file).toPath(), file.getBytes());
        }
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Polls at most 100 times at 100 ms, about 10 s. If no device shows up by then, get(0)
        // below fails and the class cannot start.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        device = (NasDevice) discovery.getInitializedDevices().get(0);
        // Setup makes the device list its shares. The loop then waits up to about 10 s for at
        // least one child.
        device.setupDevice("admin", "secret", "Office NAS");
        for (int i = 0; i < 100 && device.getChildren(false).length == 0; i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopProgram() {
        ClientApplication.getInstance().stop();
    }

    // syncExec blocks until the task has run on the display thread. task.get() then returns the
    // result, or throws the call's exception wrapped in an ExecutionException.
    private static <T> T ui(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        ServiceLocator.getDisplay().syncExec(task);
        return task.get();
    }

    /** Opens the sync settings of the share "docs" from the file list. */
    private static SyncSettingsPage openSettings() throws Exception {
        return openSettings("docs");
    }

    // Opens the device's folder pane, selects each row whose display name equals share, and opens
    // the sync settings of the selection. If no row matches, the selection stays as it was.
    private static SyncSettingsPage openSettings(String share) throws Exception {
        return ui(() -> {
            ResourcePane pane = ServiceLocator.getController().getNasFolders().open(device).pane;
            for (int i = 0; i < pane.getEntries().length; i++) {
                if (((RemoteNode) pane.getEntries()[i]).getDisplayName().equals(share)) {
                    pane.table.setSelection(i);
                }
            }
            return pane.openSyncSettings();
        });
    }

    /** Saves the page as its OK button does and waits for its window to close. */
    private static void save(SyncSettingsDialog dialog) throws Exception {
        // performFinish runs on the display thread. The loop then checks disposal, also on that
        // thread, up to 50 times at 100 ms.
        ui(() -> { dialog.performFinish(); return null; });
        for (int i = 0; i < 50 && !ui(() -> dialog.getShell().isDisposed()); i++) {
            Thread.sleep(100);
        }
    }

    // Flattens a record into comparable strings. Each first-list entry gives its pattern, with "
    // off" appended when it is inactive, and each second-list entry gives "override " plus its
    // pattern. For example, an active "*.tmp" and an inactive "a" give ["*.tmp", "a off"].
    private static List<String> patterns(NameListsRecord config) {
        List<String> result = new ArrayList<String>();
        for (Object entry : config.getFirstList()) {
            result.add(((PatternFilter) entry).getPattern() + (((PatternFilter) entry).isActive() ? "" : " off"));
        }
        for (Object entry : config.getSecondList()) {
            result.add("override " + ((PatternFilter) entry).getPattern());
        }
        return result;
    }

    @Test
    public void patternsAreSavedAndShownAgain() throws Exception {
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        SyncSettingsPage page = openSettings();
        SyncSettingsDialog dialog = (SyncSettingsDialog) page.getDialog();
        // The text is split at ";" and trimmed into two patterns, which the page's facade already
        // reports before anything is saved.
        ui(() -> { dialog.view.pathText.setText("*.tmp; build"); return null; });
        assertEquals(Arrays.asList("*.tmp", "build"), patterns(page.getFacade().toConfig()));
        save(dialog);
        // After saving, the same patterns come back from FilterStore under the page's target.
        assertEquals(Arrays.asList("*.tmp", "build"), patterns(FilterStore.getInstance().find(page.getTarget())));
        // The share is now a sync folder: its local copy goes up less what the filter leaves out.
        File copy = new File(System.getProperty("lanladex.sftp.root"), "docs");
        // Waits up to about 10 s for the first sync of docs to copy a file from a subfolder.
        for (int i = 0; i < 100 && !new File(copy, "src/main.c").exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(new File(copy, "a.txt").exists() && new File(copy, "src/main.c").exists());
        // "*.tmp" leaves out x.tmp and also src/old.tmp one level down. "build" leaves out the
        // folder together with its contents.
        assertFalse(new File(copy, "x.tmp").exists() || new File(copy, "build").exists() || new File(copy, "src/old.tmp").exists());

        SyncSettingsPage again = openSettings();
        SyncSettingsDialog reopened = (SyncSettingsDialog) again.getDialog();
        // The reopened page joins the stored patterns, each followed by " ; ", so the two patterns
        // read "*.tmp ; build ; ".
        assertEquals("*.tmp ; build ; ", ui(() -> reopened.view.pathText.getText()));
        assertTrue(ui(() -> reopened.view.enableCheck.getSelection()));
        ui(() -> { reopened.getShell().close(); return null; });
    }

    @Test
    public void aRegexFilterStaysARegexWhenSavedAgain() throws Exception {
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        SyncSettingsPage page = openSettings("photos");
        SyncSettingsDialog dialog = (SyncSettingsDialog) page.getDialog();
        // The "<regex>" prefix marks the text as a regular expression. The stored filter keeps the
        // flag and drops the prefix, and reopening shows the prefix again. Saving the reopened
        // page a second time must keep it a regex.
        ui(() -> { dialog.view.pathText.setText("<regex>raw/.*\\.cr2"); return null; });
        save(dialog);
        SyncSettingsPage again = openSettings("photos");
        SyncSettingsDialog reopened = (SyncSettingsDialog) again.getDialog();
        assertEquals("<regex>raw/.*\\.cr2 ; ", ui(() -> reopened.view.pathText.getText()));
        save(reopened);
        PatternFilter saved = (PatternFilter) FilterStore.getInstance().find(again.getTarget()).getFirstList().get(0);
        assertTrue(saved.isRegex() && saved.getPattern().equals("raw/.*\\.cr2"));

        // The next run of the share's sync leaves the files it excludes out.
        SyncRunner runner = SyncRuntime.getDefault().getRunners().stream()
                .filter(r -> r.syncElement.getGroupName().endsWith("photos")).findFirst().get();
        // Waits up to about 10 s for a first run and records its time. The second loop then waits
        // until getLastRun differs from that time, which is a run after the save.
        for (int i = 0; i < 100 && runner.syncElement.getLastRun() == null; i++) {
            Thread.sleep(100);
        }
        Long last = runner.syncElement.getLastRun();
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(SyncSettingsTest.class)));
        for (int i = 0; i < 100 && last.equals(runner.syncElement.getLastRun()); i++) {
            Thread.sleep(100);
        }
        File copy = new File(System.getProperty("lanladex.sftp.root"), "photos/raw");
        // a.jpg is copied, while a.cr2 matches raw/.*\.cr2 and stays out.
        assertTrue(runner.syncElement.getLastRun() > last && new File(copy, "a.jpg").exists());
        assertFalse(new File(copy, "a.cr2").exists());
    }

    /** A preview dialog of the local folder with pattern "*.tmp", once its tree shows. */
    private static FolderTreeDialog openTree() throws Exception {
        // The config starts with empty lists. "*.tmp" is set active before the preview is built,
        // and the test waits up to about 5 s for the dialog's tree to load.
        FilterConfig config = FilterConfig.create(local.getPath(), new NameListsRecord(null, null), ColorPalette.forDisplay(ServiceLocator.getDisplay()), false);
        config.setPatternText("*.tmp");
        config.setActive(true);
        FolderTreeDialog dialog = ui(() -> {
            FolderTreeDialog d = new FolderTreeDialog(ServiceLocator.getDisplay().getActiveShell(), config.createPreview());
            d.open();
            return d;
        });
        for (int i = 0; i < 50 && !ui(() -> dialog.loaded); i++) {
            Thread.sleep(100);
        }
        return dialog;
    }

    private static TreeItem item(FolderTreeDialog dialog, String name) throws Exception {
        // Only top-level items are searched. get() throws if no item has the text.
        return ui(() -> Arrays.stream(dialog.tree.getItems()).filter(i -> i.getText().equals(name)).findFirst().get());
    }

    // setChecked alone sends no event in SWT, so a Selection event with detail CHECK is sent for
    // the item, as a click on its check box would send.
    private static void toggle(FolderTreeDialog dialog, TreeItem item) throws Exception {
        ui(() -> {
            item.setChecked(!item.getChecked());
            Event event = new Event();
            event.detail = SWT.CHECK;
            event.item = item;
            dialog.tree.notifyListeners(SWT.Selection, event);
            return null;
        });
    }

    @Test
    public void previewTreeTogglesOverrides() throws Exception {
        FolderTreeDialog dialog = openTree();
        // x.tmp is excluded by the pattern. src is grayed yet checked because it holds both an
        // excluded file (old.tmp) and an included one (main.c).
        assertFalse(ui(() -> item(dialog, "x.tmp").getChecked()));
        assertTrue(ui(() -> item(dialog, "src").getGrayed() && item(dialog, "src").getChecked()));
        assertTrue(ui(() -> item(dialog, "a.txt").getChecked()));

        TreeItem build = item(dialog, "build");
        // Unchecking build adds the override "build(/.*)?", which covers the folder and everything
        // under it, so build/out.o is no longer selectable. Checking it again removes the
        // override.
        toggle(dialog, build);
        assertEquals(Arrays.asList("*.tmp", "override build(/.*)?"), patterns(dialog.getModel().toConfig()));
        assertFalse(dialog.getModel().isSelectable("build/out.o"));
        toggle(dialog, build);
        assertEquals(Arrays.asList("*.tmp"), patterns(dialog.getModel().toConfig()));
        assertTrue(ui(() -> build.getChecked()));

        TreeItem locked = item(dialog, "x.tmp");
        // A file that a pattern excludes stays unchecked when toggled, and no override is added.
        toggle(dialog, locked);
        assertFalse(ui(() -> locked.getChecked()));
        assertEquals(Arrays.asList("*.tmp"), patterns(dialog.getModel().toConfig()));
        ui(() -> { dialog.getShell().close(); return null; });

        // A folder grayed by a file that a pattern leaves out is decided by no rule itself.
        File mixed = Files.createTempDirectory("mixed").toFile();
        new File(mixed, "x.tmp").createNewFile();
        FilterConfig config = FilterConfig.create(mixed.getPath(), new NameListsRecord(null, null), ColorPalette.forDisplay(ServiceLocator.getDisplay()), false);
        config.setPatternText("*.tmp");
        config.setActive(true);
        FilterPreview preview = ui(() -> config.createPreview());
        preview.refresh();
        for (int i = 0; i < 50 && !preview.isChanged(); i++) {
            Thread.sleep(100);
        }
        assertTrue(preview.isGrayed(""));
        assertEquals(null, preview.getNode("").second);
    }

    @Test
    public void blankPiecesMissingRootAndUnreadableFolder() throws Exception {
        // The root "/none" does not exist. The text is split at ";" and ",", trimmed, and its
        // blank pieces are dropped. setActive is never called, so both entries come out "off".
        FilterConfig config = FilterConfig.create("/none", new NameListsRecord(null, null), ColorPalette.forDisplay(ServiceLocator.getDisplay()), false);
        config.setPatternText(" a ;; ,b,");
        assertEquals(Arrays.asList("a off", "b off"), patterns(config.toConfig()));

        // A missing root is not scanned: the preview shows empty.
        FilterPreview missing = ui(() -> config.createPreview());
        // With a missing root, isChanged is already true right after refresh, without polling, and
        // the listing is empty.
        missing.refresh();
        assertTrue(missing.isChanged());
        assertEquals(new ArrayList(), missing.listChildrenSorted(""));

        // The branch runs only where the unreadable flag takes effect, that is, where list()
        // returns null. Even then the preview lists "inner" as empty. Readability is restored at
        // the end so the temporary folder can be removed.
        File closed = new File(Files.createTempDirectory("closed").toFile(), "inner");
        closed.mkdirs();
        new File(closed, "hidden.txt").createNewFile();
        closed.setReadable(false);
        if (closed.list() == null) {
            FilterPreview preview = ui(() -> new FilterPreview(closed.getParentFile(), new NameListsRecord(null, null), ColorPalette.forDisplay(ServiceLocator.getDisplay())));
            preview.refresh();
            for (int i = 0; i < 50 && !preview.isChanged(); i++) {
                Thread.sleep(100);
            }
            assertEquals(new ArrayList(), preview.listChildrenSorted("inner"));
        }
        closed.setReadable(true);
    }

    @Test
    public void filterRulesRejectABadRegexAndKeepNamesApart() throws Exception {
        // The regex "a(" has an unclosed group. The matcher factory rejects it with
        // UnsupportedFilterException, and the preview constructor rejects it with
        // ApplicationException.
        ArrayList entries = new ArrayList(Arrays.asList(new PatternFilter("Bad", true, true, (byte) 4, true, "a(")));
        try {
            FilterMatcherFactory.create("/", new NameListsRecord(entries, null));
            fail("a bad regex was taken");
        }
        catch (UnsupportedFilterException expected) {
        }
        try {
            new FilterPreview(local, new NameListsRecord(entries, null), null);
            fail("the preview took a bad regex");
        }
        catch (ApplicationException expected) {
        }
        // The record already holds an entry named "Pattern 1". With the last argument true, the
        // entry added for "*.log" lands at index 1, and its name starts with "Pattern 1 :".
        ArrayList named = new ArrayList(Arrays.asList(new FlaggedNameRecord("Pattern 1", true, true, (byte) 4)));
        FilterConfig config = FilterConfig.create("/", new NameListsRecord(named, null), null, true);
        config.setPatternText("*.log");
        config.setActive(true);
        assertEquals("Pattern 1 :*.log", ((FilterEntry) config.toConfig().getFirstList().get(1)).getName());
        FilterMatcher matcher = FilterMatcherFactory.create("/", config.toConfig());
        // "*.log" matches a last name component at any depth, so logs/x.log is excluded. It must
        // match the whole name, so x.log.txt stays included.
        assertFalse(matcher.isIncluded(null, "logs/x.log"));
        assertTrue(matcher.isIncluded(null, "x.log.txt"));
    }

    // Depth-first search that returns the control itself when it is a NavigationPanel. Otherwise
    // it returns the first panel found among its children, in child order, or null.
    private static NavigationPanel find(org.eclipse.swt.widgets.Control control) {
        NavigationPanel found = control instanceof NavigationPanel ? (NavigationPanel) control : null;
        for (org.eclipse.swt.widgets.Control child : control instanceof org.eclipse.swt.widgets.Composite
                ? ((org.eclipse.swt.widgets.Composite) control).getChildren() : new org.eclipse.swt.widgets.Control[0]) {
            found = found != null ? found : find(child);
        }
        return found;
    }

    @Test
    public void settingsPageTurnsTheDevicesOff() throws Exception {
        SettingsPage page = ui(() -> new SettingsPage());
        BaseDialog<SettingsPage> dialog = ui(() -> page.open(null));
        // Setting the first field to "False" turns the devices off at once and stores "false"
        // under nas.enabled. After a 500 ms pause, the navigation tree must have dropped its
        // DEVICES section. Setting it back to "true" turns them on again within about 5 s.
        ui(() -> { page.fields.get(0).set("False"); return null; });
        assertFalse(ServiceLocator.isDevicesEnabled());
        assertEquals("false", AppContext.getStore().get("nas.enabled"));
        NavigationPanel panel = ui(() -> find(ClientApplication.getInstance().getShell()));
        Thread.sleep(500);
        assertFalse(ui(() -> panel.tree.hasSection(Section.DEVICES)));
        ui(() -> { page.fields.get(0).set("true"); return null; });
        for (int i = 0; i < 50 && !ServiceLocator.isNasEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ServiceLocator.isNasEnabled());
        ui(() -> { dialog.getShell().close(); return null; });
    }
}
