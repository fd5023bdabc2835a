/*
 * End-to-end tests of browsing and moving files on a device served over SFTP from a temporary
 * folder, with the whole client launched once and one discovered device shared by every test. The
 * annotations name the order of the tests, so what one test leaves behind (open tabs, files under
 * root) is what the next one sees; some tests close the file-list windows first to start from
 * none. All widget access goes through ui(), which runs a task on the SWT display thread and hands
 * back either its result or the exception it threw. Tests that wait for the device or the UI to
 * catch up poll in 100 ms steps for a bounded count and then assert. Files are made directly under
 * root, and most tests remove them again in finally blocks.
 */
package app.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;

import app.sync.ListedOrder.RunsInOrder;

import com.lanladex.loader2.Launcher;
import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.file.iface.FileIOInputStream;
import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.impl.SFTPFileIO;
import com.lanladex.roof.file.impl.SFTPFileIOFactory;
import com.lanladex.loader2.service.IApplication;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;

/**
 * The file actions against the device stand-in and its SFTP server: the file list, its operations,
 * item properties and the download command.
 */
@OrderWith(ListedOrder.class)
@RunsInOrder({
        "theTitleNamesTheFolderOfTheSelectedTab",
        "listsSharesThenFoldersAndFiles",
        "eachColumnOfTheHeaderMenuShowsItsOwnTexts",
        "aFolderGoneFromTheDeviceIsNamedAndTheListStaysWhereItWas",
        "anActionInAFolderGoneFromTheDeviceNamesTheFolder",
        "selectingTheDeviceOrAShareInTheNavigationPanelShowsItsFileList",
        "sharedFoldersOfAnUnreadableStorageSaysSoAndLeavesNoTab",
        "aTabWhoseFolderIsGoneGoesUpAndTheOtherTabsRefresh",
        "rightClickOnTheFirstRowGivesTheItemMenuAndAnOpenedFolderStartsUnselected",
        "deferredRefreshReadsTheFolderAgain",
        "sharedFoldersFromTheMenuShowsTheDeviceOrItsOpenTab",
        "downloadCommand",
        "aShareThatCannotBeReadIsReported",
        "aChildListingsErrorCountsOnce",
        "cachedListingKeepsItsSnapshotUntilTheSubfoldersAreRead",
        "operationsShowOnTheDevice",
        "failingDeviceCallsReleaseTheEnumerationAndTheUploadSource",
        "deviceFilesTruncateToTheAskedSizeReleaseTheirHandleAndARejectedLogInLeavesNoConnection",
        "typedCommandThatFailsIsReportedAndTheNextOneAnswers",
        "propertiesOfAFileAndOfSeveralItems",
        "newFolderTakesTheFirstFreeName",
        "theSelectionStaysOnItsItemOverASortAndARefresh",
        "downloadOfAFolderWritesWhatItHolds"
})
public class FilesTest {
    // Folder the SFTP server serves. Its subfolder admin appears as the share "admin", so writing
    // or deleting files here changes what the device lists.
    private static File root;
    // First device that discovery reports after the launch, set up and claimed in startProgram;
    // every test reads its shares through it.
    private static NasDevice device;
    // Launched application, which the typed-command test feeds lines to.
    private static IApplication app;

    // The root and port properties are set before the launch so that they are in place when it
    // starts. The port keeps a value already given on the command line and otherwise falls back to
    // 2222.
    @BeforeClass
    public static void startProgram() throws Exception {
        root = Files.createTempDirectory("device").toFile();
        System.setProperty("lanladex.sftp.root", root.getPath());
        System.setProperty("lanladex.sftp.port", System.getProperty("lanladex.sftp.port", "2222"));
        // Fixture that many tests assert: the share admin holds a.txt and the folder sub, and
        // a.txt holds "hello", 5 bytes, shown as "5 B".
        new File(root, "admin/sub").mkdirs();
        Files.write(new File(root, "admin/a.txt").toPath(), "hello".getBytes());
        app = Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Waits up to 100 × 100 ms = 10 s for discovery. If no device appears, get(0) below throws
        // and the whole class fails in setup.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        device = (NasDevice) discovery.getInitializedDevices().get(0);
        device.setupDevice("admin", "secret", "Office NAS");
        device.setClaimed(true);
        // The shares are read in the background after setup, so this waits up to 10 s for the
        // first one to be listed.
        for (int i = 0; i < 100 && device.getChildren(false).length == 0; i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopProgram() {
        ClientApplication.getInstance().stop();
    }

    private static <T> T ui(Callable<T> task) {
        // A one-element array lets the lambda pass a value out to the enclosing method.
        final Object[] result = new Object[1];
        ServiceLocator.getDisplay().syncExec(() -> {
            try {
                result[0] = task.call();
            }
            catch (Exception e) {
                result[0] = e;
            }
        });
        return (T) result[0];
    }

    @SuppressWarnings("unchecked")
    private static ResourcePane openDocs() {
        return ui(() -> {
            ResourcePane pane = ServiceLocator.getController().getNasFolders().open(device).pane;
            pane.open(pane.getEntries()[0]);
            return pane;
        });
    }

    // Reads each entry's display name, in the order the pane holds them, on the display thread.
    private static List<String> names(ResourcePane pane) {
        return ui(() -> {
            List<String> result = new ArrayList<String>();
            for (ChildEntry entry : pane.getEntries()) {
                result.add(entry.getDisplayName(true));
            }
            return result;
        });
    }

    // Selects by row index. Table.setSelection sends no selection event, so no listener reacts to
    // the change.
    private static void select(ResourcePane pane, String name) {
        ui(() -> {
            pane.table.setSelection(names(pane).indexOf(name));
            return null;
        });
    }

    @Test
    public void listsSharesThenFoldersAndFiles() throws Exception {
        // At the device level the only entry is the share admin.
        assertEquals(Arrays.asList("admin"), names(ui(() -> ServiceLocator.getController().getNasFolders().open(device).pane)));
        ResourcePane pane = openDocs();
        assertEquals(Arrays.asList("a.txt", "sub"), names(pane));
        // The list fills its tab in the window (once the window has laid it out).
        for (int i = 0; i < 300 && ui(() -> pane.table.getBounds().width) <= 100; i++) {
            Thread.sleep(100);
        }
        assertTrue(ui(() -> pane.table.getBounds().width) > 100);
        // Column 1 is the size column: "hello" is 5 bytes, shown as "5 B".
        String size = ui(() -> pane.table.getItem(0).getText(1));
        assertEquals("5 B", size);
        // The model's own size for a.txt agrees with the 5 bytes on disk.
        assertEquals(5, ((RemoteFile) device.getChildren(false)[0].findChild(FileName.of("a.txt"))).computeSize(0));
    }

    /** The shown folder read again off the UI thread refreshes the open file lists. */
    @Test
    public void deferredRefreshReadsTheFolderAgain() throws Exception {
        ResourcePane pane = openDocs();
        // c.txt appears on disk without the UI knowing, so only the deferred refresh can bring it
        // into the list.
        File added = new File(root, "admin/c.txt");
        Files.write(added.toPath(), "c".getBytes());
        try {
            ui(() -> { ServiceLocator.runWith(pane, new DeferredShellRefresh(pane.view)); return null; });
            // The refresh finishes on another thread, so this polls up to 10 s for c.txt to
            // appear.
            for (int i = 0; i < 100 && !names(pane).contains("c.txt"); i++) {
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList("a.txt", "c.txt", "sub"), names(pane));
        }
        finally {
            // Removed again so that later tests see admin holding only a.txt and sub.
            added.delete();
        }
    }

    /** A share's cached listing: the same one while the share is unchanged; once it changes, the old one until its subfolders are read again. */
    @Test
    public void cachedListingKeepsItsSnapshotUntilTheSubfoldersAreRead() throws Exception {
        StoredItem share = (StoredItem) device.getChildren(false)[0];
        DirectoryChildrenCache cache = new DirectoryChildrenCache(share);
        Update update = new Update(null, share);
        // refresh fills cachedRoot in the background; the loop waits up to 10 s for the first
        // snapshot.
        cache.refresh(update);
        for (int i = 0; i < 100 && cache.cachedRoot == null; i++) {
            Thread.sleep(100);
        }
        RequestContext request = new RequestContext((NodeSpec) null, update.getNodeSpec());
        // The revision of the first snapshot, used below to tell whether the snapshot changed.
        int revision = ((DirectoryListing) cache.fetchRoot(request)).getRevision();
        File added = new File(root, "admin/d.txt");
        Files.write(added.toPath(), "d".getBytes());
        try {
            // Right after the write the cache still returns the old snapshot, with the same
            // revision.
            assertEquals(revision, ((DirectoryListing) cache.fetchRoot(request)).getRevision());
            // Waits up to 10 s for the background reread to install a snapshot with a new
            // revision.
            for (int i = 0; i < 100 && ((DirectoryListing) cache.cachedRoot).getRevision() == revision; i++) {
                Thread.sleep(100);
            }
            // In the listed order, admin then holds a.txt, sub and d.txt, which gives 3 children.
            assertEquals(3, ((FolderListing) cache.fetchRoot(request)).getChildren().length);
        }
        finally {
            added.delete();
        }
    }

    /** A child listing's error counts off its spec once, however often it comes. */
    @Test
    public void aChildListingsErrorCountsOnce() {
        DirectoryChildrenCache cache = new DirectoryChildrenCache((StoredItem) device.getChildren(false)[0]);
        NodeSpec first = new NodeSpec((byte) 46, 1, 1);
        NodeSpec second = new NodeSpec((byte) 46, 1, 2);
        // Two distinct pending specs, so the count starts at 2.
        cache.pendingIds = new HashSet(Arrays.asList(first, second));
        cache.pendingCount = 2;
        ChildRemovedCallback callback = new ChildRemovedCallback(cache);
        callback.onError(new SyncException(first, new IOException("first")));
        // The same spec a second time: the count goes from 2 to 1 only once.
        callback.onError(new SyncException(first, new IOException("first again")));
        assertEquals(1, cache.pendingCount);
        // The other spec takes the count from 1 to 0.
        callback.onError(new SyncException(second, new IOException("second")));
        assertEquals(0, cache.pendingCount);
    }

    /** The device's file service, failing in method after doing it. */
    private static IFileIO failingIn(IFileIO files, String method) {
        // Every call is first made on the real service, so its effect on the device happens. Only
        // then, if the name matches, does the proxy throw NetworkErrorException.
        return (IFileIO) Proxy.newProxyInstance(IFileIO.class.getClassLoader(), new Class[] { IFileIO.class }, (proxy, called, args) -> {
            Object result;
            try {
                result = called.invoke(files, args);
            }
            catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so that the caller sees the delegate's own
                // exception.
                throw e.getCause();
            }
            if (called.getName().equals(method)) {
                throw new NetworkErrorException();
            }
            return result;
        });
    }

    /** A failing read of the device's top folders closes its enumeration; a failing close of an upload closes its source. */
    @Test
    public void failingDeviceCallsReleaseTheEnumerationAndTheUploadSource() throws Exception {
        OwnerNode share = device.getChildren(false)[0];
        List<String> calls = new ArrayList<String>();
        IFileIO reading = failingIn(share.fileIO, "getNextChildrenWithAttributes");
        // Records the name of every call before forwarding it to the proxy that fails on reading
        // the next children.
        IFileIO counted = (IFileIO) Proxy.newProxyInstance(IFileIO.class.getClassLoader(), new Class[] { IFileIO.class }, (proxy, called, args) -> {
            calls.add(called.getName());
            try {
                return called.invoke(reading, args);
            }
            catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        // The first read of children throws, and the list of calls, shown as the failure message,
        // must still contain closeEnumeration.
        new DeviceFileListCallback(device, new ArrayList()).onSucceeded(null, counted);
        assertTrue(calls.toString(), calls.contains("closeEnumeration"));

        // A share node whose file service really closes the upload and then throws.
        OwnerNode closing = new OwnerNode(failingIn(share.fileIO, "close"), (ByteBuffer) share.getHandle(), share.getName(), device);
        boolean[] closed = new boolean[1];
        try {
            closing.uploadFile(() -> new ByteArrayInputStream("e".getBytes()) {
                @Override
                public void close() {
                    closed[0] = true;
                }
            }, FileName.of("e.txt"), DeviceFolder.UPLOAD, true);
            fail("a failing close must fail the upload");
        }
        catch (DeviceAccessException expected) {
        }
        finally {
            // The real write and close took place before the failure, so e.txt exists on the
            // device and is removed here.
            new File(root, "admin/e.txt").delete();
        }
        assertTrue(closed[0]);
    }

    @Test
    public void operationsShowOnTheDevice() throws Exception {
        ResourcePane pane = openDocs();
        File local = Files.createTempDirectory("local").toFile();
        select(pane, "a.txt");
        // null here means pane.download threw nothing.
        assertEquals(null, ui(() -> { pane.download(local); return null; }));
        assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(local, "a.txt").toPath()));

        File upload = new File(local, "b.txt");
        Files.write(upload.toPath(), "bytes".getBytes());
        ui(() -> { pane.upload(upload); return null; });
        assertArrayEquals("bytes".getBytes(), Files.readAllBytes(new File(root, "admin/b.txt").toPath()));
        // A second upload of the same name returns an ApplicationException instead of overwriting
        // b.txt.
        assertTrue(ui(() -> { pane.upload(upload); return null; }) instanceof ApplicationException);
        // Making a folder under a name a file already has is refused with a DeviceAccessException.
        // The test checks that its code is 16.
        DeviceAccessException taken = ui(() -> { pane.createFolder("b.txt"); return null; });
        assertEquals(16, taken.getCode());

        ui(() -> { pane.createFolder("made"); return null; });
        assertTrue(new File(root, "admin/made").isDirectory());
        select(pane, "b.txt");
        // The remembered copy outlives navigation: b.txt is remembered in admin, the pane opens
        // made, and the paste puts the copy there.
        ui(() -> { pane.remember(TransferOptions.COPY); pane.open(pane.getEntries()[names(pane).indexOf("made")]); pane.paste(); return null; });
        assertTrue(new File(root, "admin/made/b.txt").isFile());
        ui(() -> { pane.open(pane.folder.getParent()); return null; });
        select(pane, "b.txt");
        // Move: after the paste, b.txt exists only in sub.
        ui(() -> { pane.remember(TransferOptions.MOVE); pane.open(pane.getEntries()[names(pane).indexOf("sub")]); pane.paste(); return null; });
        assertTrue(new File(root, "admin/sub/b.txt").isFile());
        assertTrue(!new File(root, "admin/b.txt").exists());
        // The pane is now in sub, so this selects the moved b.txt there and deletes it. The folder
        // made stays under admin for the tests that come later.
        select(pane, "b.txt");
        ui(() -> { pane.delete(); return null; });
        assertTrue(!new File(root, "admin/sub/b.txt").exists());
    }

    // Collects label and text contents depth-first, in child order. Only Composites are searched
    // further.
    private static void texts(Control control, List<String> into) {
        if (control instanceof Label) {
            into.add(((Label) control).getText());
        }
        if (control instanceof Text) {
            into.add(((Text) control).getText());
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                texts(child, into);
            }
        }
    }

    @Test
    public void propertiesOfAFileAndOfSeveralItems() throws Exception {
        ResourcePane pane = openDocs();
        select(pane, "a.txt");
        // The one-second sleep gives the dialog time to fill its fields before they are read.
        BaseDialog page = ui(() -> pane.openProperties());
        Thread.sleep(1000);
        assertEquals(Messages.getString("ResourcePane.properties"), ui(() -> page.getShell().getText()));
        List<String> shown = ui(() -> { List<String> t = new ArrayList<String>(); texts(page.getShell(), t); page.getShell().close(); return t; });
        // The single-file page shows the name, the folder as separator + "admin", the type "File"
        // and the device name.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("a.txt", File.separator + "admin", "File", "lanladex-nas")));
        // With every row selected, the page sums up several items rather than describing one.
        ui(() -> { pane.table.selectAll(); return null; });
        BaseDialog several = ui(() -> pane.openProperties());
        Thread.sleep(1000);
        List<String> both = ui(() -> { List<String> t = new ArrayList<String>(); texts(several.getShell(), t); return t; });
        assertTrue(both.toString(), both.stream().anyMatch(s -> s.endsWith("lanladex-nas" + File.separator + "admin")));
        // The summary begins with "<n> files in <m> folders" followed by a line break.
        assertTrue(both.toString(), both.stream().anyMatch(s -> s.matches("\\d+ files in \\d+ folders\\n.*")));
        assertTrue(both.toString(), both.contains("lanladex-nas"));
        assertEquals(Messages.getString("ResourcePane.properties"), ui(() -> several.getShell().getText()));
    }

    @Test
    public void downloadCommand() throws Exception {
        File dest = Files.createTempDirectory("dest").toFile();
        // execute returns the command's output as a string. The device path is the device name,
        // then the share, then the file.
        String out = ClientApplication.getInstance().execute(new String[] { "download", "lanladex-nas/admin/a.txt", dest.getPath() });
        assertEquals("Downloading a.txt to " + new File(dest, "a.txt"), out);
        assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(dest, "a.txt").toPath()));
        // A device name the local file system refuses is made valid.
        Files.write(new File(root, "admin/x:y.").toPath(), "odd".getBytes());
        ClientApplication.getInstance().execute(new String[] { "download", "lanladex-nas/admin/x:y.", dest.getPath() });
        new File(root, "admin/x:y.").delete();
        assertArrayEquals("odd".getBytes(), Files.readAllBytes(new File(dest, "x_y_").toPath()));
        // With only one argument the command answers with its usage text.
        assertTrue(ClientApplication.getInstance().execute(new String[] { "download", "x" }).startsWith("Usage: "));
        // A larger file is read in blocks, not a device request per byte.
        byte[] big = new byte[1 << 20];
        new java.util.Random(1).nextBytes(big);
        Files.write(new File(root, "admin/big.bin").toPath(), big);
        long start = System.currentTimeMillis();
        ClientApplication.getInstance().execute(new String[] { "download", "lanladex-nas/admin/big.bin", dest.getPath() });
        new File(root, "admin/big.bin").delete();
        assertTrue(System.currentTimeMillis() - start < 20000);
        assertArrayEquals(big, Files.readAllBytes(new File(dest, "big.bin").toPath()));
        assertEquals("Error: No such file or folder: lanladex-nas/admin/none",
                ClientApplication.getInstance().execute(new String[] { "download", "lanladex-nas/admin/none", dest.getPath() }));
        // A DEST whose folder is missing fails, and the device file opened for it is closed again.
        String failed = ClientApplication.getInstance().execute(new String[] { "download", "lanladex-nas/admin/a.txt", new File(dest, "none/a.txt").getPath() });
        assertTrue(failed, failed.contains("No such file or directory"));
        // This local variable hides the field device and holds the real path of a.txt as the
        // server sees it.
        String device = new File(root, "admin/a.txt").toPath().toRealPath().toString();
        List<String> open = null;
        // Looks for that path among this JVM's open descriptors in /proc/self/fd, retrying for up
        // to 2 s while the close completes.
        for (int i = 0; i < 20 && (open == null || open.contains(device)); i++) {
            Thread.sleep(100);
            open = new ArrayList<String>();
            for (File fd : new File("/proc/self/fd").listFiles()) {
                try {
                    open.add(Files.readSymbolicLink(fd.toPath()).toString());
                }
                catch (java.io.IOException e) {
                    // closed while listed
                }
            }
        }
        assertTrue(open.toString(), !open.contains(device));
    }

    /** The live SSH connections of this program: each has a thread in its receive loop. */
    private static long sshConnections() {
        // Counts every thread that has a frame named receiveLoop anywhere in its stack, so the
        // count rises by one for each open connection.
        return Thread.getAllStackTraces().values().stream().filter(frames -> Arrays.stream(frames)
                .anyMatch(frame -> frame.getMethodName().equals("receiveLoop"))).count();
    }

    @Test
    public void deviceFilesTruncateToTheAskedSizeReleaseTheirHandleAndARejectedLogInLeavesNoConnection() throws Exception {
        IFileIO files = (IFileIO) device.getInterface(IFileIO.class);
        ByteBuffer file = files.createFile(files.resolvePath(Arrays.asList("admin")), "t.txt");
        // The handle is opened with mode 2, then written and truncated through it.
        ByteBuffer handle = files.open(file, 2);
        files.write(handle, 0, ByteBuffer.wrap("hello".getBytes()));
        // Truncating "hello" to 3 bytes leaves "hel".
        files.truncate(handle, 3);
        files.destroy(handle, 0);
        assertArrayEquals("hel".getBytes(), Files.readAllBytes(new File(root, "admin/t.txt").toPath()));
        new File(root, "admin/t.txt").delete();

        // A stream whose close fails still releases its handle.
        ByteBuffer[] opened = new ByteBuffer[1];
        // close throws before it reaches the real service, so the handle is released only if the
        // stream releases it with some other call. Every other call is forwarded, and the handle
        // that open returns is kept so the test can check it afterwards.
        IFileIO failingClose = (IFileIO) Proxy.newProxyInstance(IFileIO.class.getClassLoader(), new Class[] { IFileIO.class }, (proxy, method, args) -> {
            if (method.getName().equals("close")) {
                throw new ErrorException();
            }
            Object result = method.invoke(files, args);
            if (method.getName().equals("open")) {
                opened[0] = (ByteBuffer) result;
            }
            return result;
        });
        InputStream in = new FileIOInputStream(failingClose, files.resolvePath(Arrays.asList("admin", "a.txt")), 0);
        // The first byte of "hello"; the handle has been opened by the time it is read.
        assertEquals('h', in.read());
        try {
            in.close();
            fail("the failed close must be reported");
        } catch (IOException expected) {
        }
        try {
            // A released handle is no longer valid, so asking for its status must throw
            // InvalidHandleException.
            files.getStatus(opened[0]);
            fail("the handle must be released");
        } catch (InvalidHandleException expected) {
        }

        long before = sshConnections();
        try {
            // A log-in with the user admin and the password "wrong", made straight against the
            // local SFTP port.
            new SFTPFileIO(new InetSocketAddress("127.0.0.1", SFTPFileIOFactory.SFTP_PORT), "/", new IAuthenticationProvider() {
                public String getUsername() {
                    return "admin";
                }

                public String getPassword() {
                    return "wrong";
                }

                public ByteBlob getUserCertificate() {
                    return null;
                }

                public UserKey getUserPrivateKey() {
                    return null;
                }
            });
            fail("a wrong password must be refused");
        } catch (AuthenticationErrorException expected) {
        }
        // A refused connection's thread may take a moment to end, so this waits up to 5 s for the
        // count to fall back.
        for (int i = 0; i < 50 && sshConnections() > before; i++) {
            Thread.sleep(100);
        }
        assertEquals(before, sshConnections());
    }

    /** The file list shown in the shared folders window, once it shows folder. */
    private static ResourceView shown(FileNode folder) throws Exception {
        for (int i = 0; i < 100; i++) {
            ResourceView view = ui(() -> {
                for (Shell shell : ServiceLocator.getDisplay().getShells()) {
                    for (Control child : shell.getChildren()) {
                        TabItem[] selected = child instanceof TabFolder ? ((TabFolder) child).getSelection() : new TabItem[0];
                        if (selected.length == 1 && selected[0].getControl() instanceof ResourceView
                                && ((ResourceView) selected[0].getControl()).pane.getCurrentNode() == folder) {
                            return (ResourceView) selected[0].getControl();
                        }
                    }
                }
                return null;
            });
            if (view != null) {
                return view;
            }
            Thread.sleep(100);
        }
        fail("the shared folders window does not show " + folder);
        return null;
    }

    @Test
    public void sharedFoldersFromTheMenuShowsTheDeviceOrItsOpenTab() throws Exception {
        // The shared-folders command of the main window, found by its action type.
        BaseAction folders = ClientApplication.getInstance().getMainWindow().getActions().getActions().stream()
                .filter(action -> action instanceof NasFoldersAction).findFirst().get();
        folders.execute(new Selection(device, device), 0);
        ResourceView view = shown(device);
        assertEquals(Arrays.asList("admin"), names(view.pane));
        OwnerNode share = device.getChildren(false)[0];
        ui(() -> {
            // Opens the share in a tab. The command below must then bring back the device's own
            // view, not add another tab.
            ServiceLocator.getController().show(null, share);
            return null;
        });
        int tabs = ui(() -> view.tabItem.getParent().getItemCount());
        folders.execute(new Selection(device, device), 0);
        assertEquals(view, shown(device));
        assertEquals(tabs, (int) ui(() -> view.tabItem.getParent().getItemCount()));
    }

    /** Selects node's row in the navigation panel, as a click on it does, once the tree shows it. */
    private static void click(ChildEntry node) throws Exception {
        // The first NavigationPanel found in the main shell.
        NavigationPanel panel = ui(() -> DeviceWizardTest.all(ClientApplication.getInstance().getShell(), NavigationPanel.class).get(0));
        // The set-up wizard's registration rebuilds the tree; here the device was set up directly.
        ui(() -> {
            panel.refreshTree();
            return null;
        });
        for (int i = 0; i < 100; i++) {
            boolean found = ui(() -> {
                // Breadth-first walk: each row's children are appended to the list while the loop
                // runs over it, so every row at every depth gets checked.
                List<TreeItem> rows = new ArrayList<TreeItem>(Arrays.asList(panel.tree.getTreeWidget().getItems()));
                for (int r = 0; r < rows.size(); r++) {
                    if (((NavItem) rows.get(r).getData()).getNode() == node) {
                        panel.tree.getTreeWidget().setSelection(rows.get(r));
                        // setSelection sends no event, so the Selection event is sent by hand to
                        // act like a click.
                        panel.tree.getTreeWidget().notifyListeners(SWT.Selection, new Event());
                        return true;
                    }
                    rows.addAll(Arrays.asList(rows.get(r).getItems()));
                }
                return false;
            });
            if (found) {
                return;
            }
            Thread.sleep(100);
        }
        fail("the navigation panel does not show " + node);
    }

    @Test
    public void selectingTheDeviceOrAShareInTheNavigationPanelShowsItsFileList() throws Exception {
        OwnerNode share = device.getChildren(false)[0];
        click(share);
        ResourceView view = shown(share);
        click(device);
        shown(device);
        int tabs = ui(() -> view.tabItem.getParent().getItemCount());
        // Clicking the share again reuses the view it opened at first, and the number of tabs
        // stays the same.
        click(share);
        assertEquals(view, shown(share));
        assertEquals(tabs, (int) ui(() -> view.tabItem.getParent().getItemCount()));
    }

    /** The share list of the device read again. */
    private static List<String> relistShares() throws Exception {
        // Drops the cached shares so that the next reads go to the device, then waits up to 10 s
        // for a non-empty list.
        device.clearCache();
        device.getChildren(false);
        for (int i = 0; i < 100 && device.getChildren(false).length == 0; i++) {
            Thread.sleep(100);
        }
        List<String> names = new ArrayList<String>();
        for (OwnerNode share : device.getChildren(false)) {
            names.add(share.getDisplayName(true));
        }
        return names;
    }

    /** Closes the shared folders window, so that the next opener makes a new tab. */
    private static void closeFileLists() {
        ui(() -> {
            for (Shell shell : ServiceLocator.getDisplay().getShells()) {
                // Picks out the shared-folders windows: a shell whose only child is a TabFolder
                // whose first tab holds a ResourceView.
                if (shell.getChildren().length == 1 && shell.getChildren()[0] instanceof TabFolder
                        && ((TabFolder) shell.getChildren()[0]).getItemCount() > 0
                        && ((TabFolder) shell.getChildren()[0]).getItem(0).getControl() instanceof ResourceView) {
                    shell.dispose();
                }
            }
            return null;
        });
    }

    @Test
    public void aShareThatCannotBeReadIsReported() throws Exception {
        // No file list is open while the share list changes under it.
        closeFileLists();
        File gone = new File(root, "gone");
        // A folder directly under root appears as a second share, after admin.
        gone.mkdir();
        try {
            assertEquals(Arrays.asList("admin", "gone"), relistShares());
            OwnerNode share = device.getChildren(false)[1];
            // A file in the share's place: listed, but its folder can't be read.
            gone.delete();
            // The share is still listed as a node, but its place now holds a file, so its folder
            // can't be read.
            gone.createNewFile();
            click(share);
            Shell error = DeviceWizardTest.waitFor(Messages.getString("NavigationPanel.error.navigate", "gone"));
            DeviceWizardTest.press(DeviceWizardTest.button(error, WizardLabels.getOkLabel()));
        }
        finally {
            gone.delete();
            // Runs even when the test fails, so the later tests start with admin as the only
            // share.
            assertEquals(Arrays.asList("admin"), relistShares());
        }
    }

    @Test
    public void rightClickOnTheFirstRowGivesTheItemMenuAndAnOpenedFolderStartsUnselected() throws Exception {
        // Left in place, so sub holds x.txt and y.txt from now on.
        new File(root, "admin/sub/x.txt").createNewFile();
        new File(root, "admin/sub/y.txt").createNewFile();
        ResourcePane pane = openDocs();
        Menu menu = menuAt(pane, ui(() -> pane.table.getItem(0).getBounds()));
        assertEquals(Messages.getString("ResourcePane.open"), ui(() -> menu.getItem(0).getText()));
        ui(() -> {
            // In the listed order, admin holds a.txt and sub here, so row 1 is sub.
            pane.table.setSelection(1);
            pane.open(pane.getEntries()[1]);
            return null;
        });
        assertEquals(Arrays.asList("x.txt", "y.txt"), names(pane));
        // The row selected before the folder was opened does not carry over into the new listing.
        assertEquals(0, (int) ui(() -> pane.table.getSelectionCount()));
    }

    /** The menu the file list gives for a right-click in the middle of the row (table coordinates). */
    private static Menu menuAt(ResourcePane pane, Rectangle row) {
        return ui(() -> {
            // A point 10 px from the row's left edge and halfway down it. It is converted to
            // display coordinates because SWT gives the coordinates of a MenuDetect event in
            // display coordinates.
            Point at = pane.table.toDisplay(row.x + 10, row.y + row.height / 2);
            Event event = new Event();
            event.x = at.x;
            event.y = at.y;
            // The MenuDetect listeners set the table's menu for the spot, so getMenu afterwards
            // returns the menu for the row or for the header.
            pane.table.notifyListeners(SWT.MenuDetect, event);
            return pane.table.getMenu();
        });
    }

    /** Clicks menu's item labelled label (a check item toggles), later on the UI thread: it may open a window. */
    private static void choose(Menu menu, String label) {
        // asyncExec returns at once, so the test thread is not blocked while a modal window the
        // item opens is showing. A syncExec would wait until that window closed. The selection is
        // flipped first because notifyListeners does not change a check item's state. Every item
        // with the label is clicked.
        ServiceLocator.getDisplay().asyncExec(() -> {
            for (MenuItem item : menu.getItems()) {
                if (item.getText().equals(label)) {
                    item.setSelection(!item.getSelection());
                    item.notifyListeners(SWT.Selection, new Event());
                }
            }
        });
    }

    @Test
    public void aFolderGoneFromTheDeviceIsNamedAndTheListStaysWhereItWas() throws Exception {
        File gone = new File(root, "admin/gone");
        gone.mkdir();
        ResourcePane pane = openDocs();
        // Deleted while the list shows it: no refresh of the list comes in between.
        ServiceLocator.getDisplay().asyncExec(() -> {
            select(pane, "gone");
            gone.delete();
            pane.table.notifyListeners(SWT.DefaultSelection, new Event());
        });
        Shell error = DeviceWizardTest.waitFor(Messages.getString("NavigationPanel.error.navigate", "gone"));
        DeviceWizardTest.press(DeviceWizardTest.button(error, WizardLabels.getOkLabel()));
        OwnerNode share = device.getChildren(false)[0];
        assertEquals(share, ui(() -> pane.getCurrentNode()));
        // The title still ends with the share's path, so the list stayed where it was.
        assertTrue(ui(() -> pane.getShell().getText()).endsWith(" - " + share.getPath()));
        choose(menuAt(pane, ui(() -> pane.table.getItem(0).getBounds())), Messages.getString("ResourcePane.up"));
        // Up is carried out later on the display thread, so this polls up to 10 s for the pane to
        // reach the device.
        for (int i = 0; i < 100 && ui(() -> pane.getCurrentNode()) != device; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("admin"), names(pane));
    }

    @Test
    public void sharedFoldersOfAnUnreadableStorageSaysSoAndLeavesNoTab() throws Exception {
        BaseAction folders = ClientApplication.getInstance().getMainWindow().getActions().getActions().stream()
                .filter(action -> action instanceof NasFoldersAction).findFirst().get();
        closeFileLists();
        File moved = new File(root.getPath() + ".away");
        // With the served folder moved away, the device's shares can't be read at all.
        assertTrue(root.renameTo(moved));
        try {
            folders.execute(new Selection(device, device), 0);
            Shell error = DeviceWizardTest.waitFor(Messages.getString("NavigationPanel.error.navigate", device.getDisplayName(true)));
            DeviceWizardTest.press(DeviceWizardTest.button(error, WizardLabels.getOkLabel()));
        }
        finally {
            // Runs even when the test fails, so root is always put back for the later tests.
            assertTrue(moved.renameTo(root));
        }
        folders.execute(new Selection(device, device), 0);
        ResourceView view = shown(device);
        // Exactly one tab: the failed attempt left none behind, and closeFileLists had removed the
        // earlier windows.
        assertEquals(1, (int) ui(() -> view.tabItem.getParent().getItemCount()));
        // Column 2 shows the entry's modification date in EmailUtils.format's form.
        assertEquals(ui(() -> EmailUtils.format(((RemoteNode) view.pane.getEntries()[0]).getModificationDate())),
                ui(() -> view.pane.table.getItem(0).getText(2)));
    }

    /**
     * The first row of the file list as GTK shows it, "header=text" a column each. (SWT's getText
     * answers from a cache that it leaves unshifted when a column is removed.)
     */
    private static List<String> firstRow(ResourcePane pane) throws Exception {
        // The private GTK-level _getText is looked up and made accessible once, outside the
        // display task.
        Method shown = TableItem.class.getDeclaredMethod("_getText", int.class);
        shown.setAccessible(true);
        return ui(() -> {
            TableItem row = pane.table.getItem(0);
            // Asked for its text, the row is filled if it was not yet.
            row.getText();
            List<String> texts = new ArrayList<String>();
            for (int i = 0; i < pane.table.getColumnCount(); i++) {
                // Each entry is the column header, then "=", then what GTK shows in that cell.
                texts.add(pane.table.getColumn(i).getText() + "=" + shown.invoke(row, i));
            }
            return texts;
        });
    }

    @Test
    public void eachColumnOfTheHeaderMenuShowsItsOwnTexts() throws Exception {
        ResourcePane pane = openDocs();
        String date = ui(() -> EmailUtils.format(((RemoteNode) pane.getEntries()[0]).getModificationDate()));
        // Three columns before any change: name, size and modified date.
        assertEquals(Arrays.asList("Name=a.txt", "Size:=5 B", "Modified:=" + date), firstRow(pane));
        Rectangle header = ui(() -> {
            // The header strip at the top of the client area, as tall as the header, is the spot
            // for the header's menu.
            Rectangle area = pane.table.getClientArea();
            return new Rectangle(area.x, area.y, area.width, pane.table.getHeaderHeight());
        });
        // FilePropertiesFacade.4 toggles the size column: after it only Name and Modified remain.
        choose(menuAt(pane, header), Messages.getString("FilePropertiesFacade.4"));
        assertEquals(Arrays.asList("Name=a.txt", "Modified:=" + date), firstRow(pane));
        // FilePropertiesFacade.9 toggles the modified column, which leaves Name alone.
        choose(menuAt(pane, header), Messages.getString("FilePropertiesFacade.9"));
        assertEquals(Arrays.asList("Name=a.txt"), firstRow(pane));
        choose(menuAt(pane, header), Messages.getString("FilePropertiesFacade.4"));
        choose(menuAt(pane, header), Messages.getString("FilePropertiesFacade.9"));
        // Turned back on in the same order, both columns return to their first places and texts.
        assertEquals(Arrays.asList("Name=a.txt", "Size:=5 B", "Modified:=" + date), firstRow(pane));
    }

    /** A typed command that throws (download of a folder) is reported, and the next typed command answers. */
    @Test
    public void typedCommandThatFailsIsReportedAndTheNextOneAnswers() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two typed lines: a download of the folder sub, then info.
        String typed = "download lanladex-nas/admin/sub " + Files.createTempDirectory("dest") + "\ninfo\n";
        // The PrintStream flushes each line, so out holds every answer once read returns.
        Launcher.read(app, new BufferedReader(new StringReader(typed)), new PrintStream(out, true));
        String[] lines = out.toString().split("\n");
        // The failing download is answered with its exception, a ClassCastException, on the first
        // line; the second line is info's answer, so reading went on after the failure.
        assertTrue(lines[0], lines[0].startsWith("java.lang.ClassCastException: "));
        assertEquals("1.0.0", lines[1]);
    }

    @Test
    public void downloadOfAFolderWritesWhatItHolds() throws Exception {
        File inner = new File(root, "admin/sub/s.txt");
        Files.write(inner.toPath(), "sub".getBytes());
        try {
            ResourcePane pane = openDocs();
            File local = Files.createTempDirectory("local").toFile();
            select(pane, "sub");
            assertEquals(null, ui(() -> { pane.download(local); return null; }));
            // The folder is written as local/sub, with its file inside it.
            assertArrayEquals("sub".getBytes(), Files.readAllBytes(new File(local, "sub/s.txt").toPath()));
        }
        finally {
            inner.delete();
        }
    }

    private static List<String> selectedNames(ResourcePane pane) {
        // Display names of the selected entries, in the order the pane's selection gives them.
        return ui(() -> Arrays.stream(pane.selection()).map(entry -> entry.getDisplayName(true)).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void aTabWhoseFolderIsGoneGoesUpAndTheOtherTabsRefresh() throws Exception {
        closeFileLists();
        File gone = new File(root, "admin/gone");
        // mkdirs makes inner.txt a folder, so gone is not empty when the second pane opens it.
        new File(gone, "inner.txt").mkdirs();
        ResourcePane first = openDocs();
        // A second pane that is moved into gone below; the third pane stays on admin and is the
        // one expected to pick up added.txt.
        ResourcePane second = openDocs();
        ui(() -> { second.open(second.getEntries()[names(second).indexOf("gone")]); return null; });
        ResourcePane third = openDocs();
        new File(gone, "inner.txt").delete();
        // The folder the second pane shows disappears, and a file is added that the other panes
        // don't know of yet.
        gone.delete();
        File added = new File(root, "admin/added.txt");
        added.createNewFile();
        try {
            // A folder opened in the first tab refreshes every tab once it is read.
            ServiceLocator.getDisplay().asyncExec(() -> {
                select(first, "sub");
                first.table.notifyListeners(SWT.DefaultSelection, new Event());
            });
            Shell error = DeviceWizardTest.waitFor(Messages.getString("NavigationPanel.error.navigate", "gone"));
            DeviceWizardTest.press(DeviceWizardTest.button(error, WizardLabels.getOkLabel()));
            // The pane whose folder vanished has gone up to the share admin.
            assertEquals(device.getChildren(false)[0], ui(() -> second.getCurrentNode()));
            // Polls up to 10 s for the refresh to reach the third pane.
            for (int i = 0; i < 100 && !names(third).contains("added.txt"); i++) {
                Thread.sleep(100);
            }
            assertTrue(names(third).toString(), names(third).contains("added.txt"));
        }
        finally {
            added.delete();
        }
    }

    @Test
    public void theSelectionStaysOnItsItemOverASortAndARefresh() throws Exception {
        File large = new File(root, "admin/large.txt");
        // 100 bytes, so sorting by size gives a different order than sorting by name.
        Files.write(large.toPath(), new byte[100]);
        File above = new File(root, "admin/0.txt");
        try {
            ResourcePane pane = openDocs();
            select(pane, "a.txt");
            // Clicks the size, modified and name headers in turn; the name sort comes last, so it
            // is the one in effect for the refresh below.
            for (int column : new int[] { 1, 2, 0 }) {
                ui(() -> { pane.table.getColumn(column).notifyListeners(SWT.Selection, new Event()); return null; });
                assertEquals(Arrays.asList("a.txt"), selectedNames(pane));
            }
            above.createNewFile();
            // 0.txt sorts before a.txt by name, so after the refresh it is row 0, and the
            // selection must still be on a.txt.
            ui(() -> { new RefreshUiRunnable(null).run(); return null; });
            assertEquals("0.txt", names(pane).get(0));
            assertEquals(Arrays.asList("a.txt"), selectedNames(pane));
        }
        finally {
            large.delete();
            above.delete();
        }
    }

    @Test
    public void theTitleNamesTheFolderOfTheSelectedTab() throws Exception {
        closeFileLists();
        ResourcePane docs = openDocs();
        ResourcePane sub = openDocs();
        // The second pane moves into sub, so the two tabs show different folders.
        ui(() -> { sub.open(sub.getEntries()[names(sub).indexOf("sub")]); return null; });
        String title = ui(() -> {
            TabFolder tabs = docs.view.tabItem.getParent();
            tabs.setSelection(docs.view.tabItem);
            Event event = new Event();
            event.item = docs.view.tabItem;
            // setSelection sends no event, so the Selection event that a tab click gives is sent
            // by hand, with the tab as its item.
            tabs.notifyListeners(SWT.Selection, event);
            return docs.getShell().getText();
        });
        assertTrue(title, title.endsWith(" - " + docs.getCurrentNode().getPath()));
        // A refresh of every view must leave the title on the selected tab's folder.
        ui(() -> { new RefreshUiRunnable(null).run(); return null; });
        assertEquals(title, ui(() -> docs.getShell().getText()));
    }

    private static void deleteAll(File file) throws Exception {
        // Reverse path order puts every child before its parent, so each folder is already empty
        // when it is deleted.
        Files.walk(file.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }

    @Test
    public void newFolderTakesTheFirstFreeName() throws Exception {
        File fresh = new File(root, "admin/fresh");
        fresh.mkdir();
        // The file gives the opened folder a row 0 to right-click on.
        new File(fresh, "f.txt").createNewFile();
        try {
            ResourcePane pane = openDocs();
            ui(() -> { pane.open(pane.getEntries()[names(pane).indexOf("fresh")]); return null; });
            // Each pick must take the next free name: first "New folder", then "New folder (2)",
            // then "New folder (3)".
            for (String name : Arrays.asList("New folder", "New folder (2)", "New folder (3)")) {
                choose(menuAt(pane, ui(() -> pane.table.getItem(0).getBounds())), Messages.getString("ResourcePane.newFolder"));
                for (int i = 0; i < 100 && !names(pane).contains(name); i++) {
                    Thread.sleep(100);
                }
                assertTrue(names(pane).toString(), names(pane).contains(name));
                assertTrue(new File(fresh, name).isDirectory());
            }
        }
        finally {
            deleteAll(fresh);
        }
    }

    @Test
    public void anActionInAFolderGoneFromTheDeviceNamesTheFolder() throws Exception {
        File work = new File(root, "admin/work");
        File away = Files.createTempDirectory("away").toFile();
        for (String action : Arrays.asList("ResourcePane.newFolder", "ResourcePane.delete")) {
            // mkdirs makes w.txt a folder inside work; work is made again on each pass because the
            // previous pass moved it away.
            new File(work, "w.txt").mkdirs();
            ResourcePane pane = openDocs();
            ui(() -> { pane.open(pane.getEntries()[names(pane).indexOf("work")]); return null; });
            // Polls up to 10 s until the listing is loaded, so that row 0 exists for the menu.
            for (int i = 0; i < 100 && !ui(() -> pane.getLoader().isLoaded()); i++) {
                Thread.sleep(100);
            }
            // The menu is taken while work still exists.
            Menu menu = menuAt(pane, ui(() -> pane.table.getItem(0).getBounds()));
            // The selection and the move happen in one display task. The move target is named
            // after the action, so the two passes never collide inside away.
            ServiceLocator.getDisplay().asyncExec(() -> {
                select(pane, "w.txt");
                assertTrue(work.renameTo(new File(away, action)));
            });
            choose(menu, Messages.getString(action));
            Shell error = DeviceWizardTest.waitFor(Messages.getString("NavigationPanel.error.navigate", "work"));
            DeviceWizardTest.press(DeviceWizardTest.button(error, WizardLabels.getOkLabel()));
        }
        // Removes both moved copies of work.
        deleteAll(away);
    }
}
