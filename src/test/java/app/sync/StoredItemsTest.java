/*
 * Starts the client against an SFTP device whose root and port come from system properties. The
 * device is seeded with text files, subfolders and three image files, and startup waits until it
 * is discovered, set up, claimed and its first folder reachable. The tests drive the device's file
 * list, a ResourcePane, through helpers: ui runs each step on the display thread, open and go
 * navigate by display name, and select sets the table selection. ListedOrder runs the tests in the
 * listed order, and all of them share one program and one device tree, so files one test writes
 * remain for the next.
 */
package app.sync;

import static app.sync.DeviceWizardTest.all;
import static app.sync.DeviceWizardTest.button;
import static app.sync.DeviceWizardTest.press;
import static app.sync.DeviceWizardTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;

import app.sync.ListedOrder.RunsInOrder;

import com.lanladex.loader2.Launcher;
import com.sun.net.httpserver.HttpServer;

/**
 * The stored-item actions on the device stand-in's files: paste (copy, link, refused), export to
 * local folders, import of URLs, thumbnails in the file list.
 */
@OrderWith(ListedOrder.class)
@RunsInOrder({
        "exportWritesTheSelectedEntriesAndStopsAtTheFirstFailure",
        "pasteCopiesLinksOrIsRefusedByTheFoldersRights",
        "failedUrlImportLeavesNoFileAndSaysSo",
        "imageFilesShowThumbnailsAndADamagedOneTheErrorImage",
        "importsUrlsAsLinksAndDownloadsUntilABadOne"
})
public class StoredItemsTest {
    private static File root;
    private static NasDevice device;

    @BeforeClass
    public static void startProgram() throws Exception {
        root = Files.createTempDirectory("device").toFile();
        // Set before the launch below, which starts the program that reads them.
        System.setProperty("lanladex.sftp.root", root.getPath());
        System.setProperty("lanladex.sftp.port", "2224");
        new File(root, "admin/sub").mkdirs();
        new File(root, "admin/pics").mkdirs();
        new File(root, "Public/sub").mkdirs();
        Files.write(new File(root, "admin/a.txt").toPath(), "one".getBytes());
        Files.write(new File(root, "admin/b.txt").toPath(), "two".getBytes());
        // A 40 x 30 image filled with pure red, which the thumbnail test looks for.
        BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                red.setRGB(x, y, 0xff0000);
            }
        }
        ImageIO.write(red, "png", new File(root, "admin/pics/good.png"));
        // Text under a .jpg name, giving a damaged image.
        Files.write(new File(root, "admin/pics/bad.jpg").toPath(), "no image".getBytes());
        // A new ARGB image is all zeros and so fully transparent; its extension is in capitals.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", new File(root, "admin/pics/clear.PNG"));
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        // Polls up to 100 times at 100 ms, about ten seconds, for a discovered device.
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        device = (NasDevice) discovery.getInitializedDevices().get(0);
        device.setupDevice("admin", "secret", "Office NAS");
        device.setClaimed(true);
        // Waits, with the same limit, until the device lists a first child that has an access
        // path, so its folders can be opened.
        for (int i = 0; i < 100 && (device.getChildren(false).length == 0
                || device.getChildren(false)[0].getAccessThrough() == null); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopProgram() {
        ClientApplication.getInstance().stop();
    }

    // An exception from the task is returned as the result instead of being thrown, so the paste
    // and import checks can cast it to the expected exception. A null result means the step
    // completed normally, and a caller expecting a value gets a ClassCastException if the task
    // failed.
    private static <T> T ui(Callable<T> task) {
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

    private static List<String> names(ResourcePane pane) {
        return ui(() -> {
            List<String> result = new ArrayList<String>();
            for (ChildEntry entry : pane.getEntries()) {
                result.add(entry.getDisplayName(true));
            }
            return result;
        });
    }

    /** The file list of the device, opened down the given folders. */
    private static ResourcePane open(String... path) {
        // Opening the device in the folders view yields its pane; go then walks down from the
        // device root.
        ResourcePane pane = ui(() -> ServiceLocator.getController().getNasFolders().open(device).pane);
        go(pane, path);
        return pane;
    }

    // Always restarts at the device root, so the path is absolute. Each name is looked up by
    // display name, and the nested ui calls run at once because SWT's syncExec called from the
    // display thread runs its runnable directly.
    private static void go(ResourcePane pane, String... path) {
        ui(() -> {
            pane.open(device);
            for (String name : path) {
                pane.open(pane.getEntries()[names(pane).indexOf(name)]);
            }
            return null;
        });
    }

    // Each name becomes its current row index; a name that is not listed gives -1.
    private static void select(ResourcePane pane, String... names) {
        ui(() -> {
            int[] indices = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                indices[i] = names(pane).indexOf(names[i]);
            }
            pane.table.setSelection(indices);
            return null;
        });
    }

    @Test
    public void pasteCopiesLinksOrIsRefusedByTheFoldersRights() throws Exception {
        ResourcePane pane = open("admin");
        select(pane, "a.txt", "b.txt");
        ui(() -> { pane.remember(TransferOptions.COPY); return null; });
        go(pane, "admin", "sub");
        // A null result means paste threw nothing.
        assertEquals(null, ui(() -> { pane.paste(); return null; }));
        assertArrayEquals("one".getBytes(), Files.readAllBytes(new File(root, "admin/sub/a.txt").toPath()));
        assertArrayEquals("two".getBytes(), Files.readAllBytes(new File(root, "admin/sub/b.txt").toPath()));

        go(pane, "admin");
        select(pane, "a.txt", "b.txt");
        ui(() -> { pane.remember(TransferOptions.COPY); return null; });
        // Copying from admin into Public creates .url files instead of copies, each naming the
        // original's path.
        go(pane, "Public", "sub");
        ui(() -> { pane.paste(); return null; });
        assertEquals(Arrays.asList("a.txt.url", "b.txt.url"), names(pane));
        assertTrue(new String(Files.readAllBytes(new File(root, "Public/sub/a.txt.url").toPath()))
                .contains("URL=lanladex-nas/admin/a.txt"));

        go(pane, "admin");
        select(pane, "a.txt");
        ui(() -> { pane.remember(TransferOptions.COPY); return null; });
        // With no path, go stays at the device root, where paste is refused; the exception comes
        // back through ui.
        go(pane);
        DeviceAccessException refused = ui(() -> { pane.paste(); return null; });
        assertEquals(Messages.getString("Error.MFolder.NoWriteAccess"), refused.getMessage());
    }

    /**
     * Share... opens one window, the export's: the two files and the folder typed to a folder go
     * there at Start, and nothing else is asked.
     */
    @Test
    public void exportWritesTheSelectedEntriesAndStopsAtTheFirstFailure() throws Exception {
        ResourcePane pane = open("admin");
        select(pane, "a.txt", "b.txt", "sub");
        File local = Files.createTempDirectory("export").toFile();
        // The shell count before, to show afterwards that no window opened by the export stays
        // open.
        int windows = ui(() -> ServiceLocator.getDisplay().getShells().length);
        ShareDialog dialog = ui(pane::openShare);
        Shell window = dialog.export.getShell();
        ui(() -> {
            // Every text field of the export window gets the same target, local/out.
            for (Text path : all(window, Text.class)) {
                path.setText(new File(local, "out").getPath());
            }
            return null;
        });
        press(button(window, WizardLabels.getAcceptLabel()));
        // Allows up to ten seconds for the export window to close after Start.
        for (int i = 0; i < 100 && !ui(window::isDisposed); i++) {
            Thread.sleep(100);
        }
        assertEquals(windows, (int) ui(() -> ServiceLocator.getDisplay().getShells().length));
        assertArrayEquals("one".getBytes(), Files.readAllBytes(new File(local, "out/a.txt").toPath()));
        assertArrayEquals("two".getBytes(), Files.readAllBytes(new File(local, "out/b.txt").toPath()));
        assertTrue(new File(local, "out/sub").isDirectory());

        ExportTask task = dialog.export;
        // The same task is rerun from its model; entry 2 is the sub folder, as the missing
        // again/sub shows once it is deselected.
        List<ExportEntry> entries = ((ExportModel) task.getModel()).getEntries();
        for (ExportEntry entry : entries) {
            entry.setPath(new File(local, "again").getPath());
        }
        entries.get(2).setSelected(false);
        task.performAction();
        assertTrue(new File(local, "again/a.txt").isFile());
        assertFalse(new File(local, "again/sub").exists());

        File blocker = new File(local, "file");
        Files.write(blocker.toPath(), "x".getBytes());
        // Entry 0's target is an existing regular file, which must fail. Entry 1 points to a fresh
        // folder, so its absence proves the export stopped at the first failure.
        entries.get(0).setPath(blocker.getPath());
        entries.get(1).setPath(new File(local, "later").getPath());
        try {
            task.performAction();
            throw new AssertionError("export into a file succeeded");
        }
        catch (ApplicationException expected) {
            assertFalse(new File(local, "later/b.txt").exists());
        }
    }

    @Test
    public void importsUrlsAsLinksAndDownloadsUntilABadOne() throws Exception {
        // Port 0 lets the system pick a free port; every path answers 200 with the body "page".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "page".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ResourcePane pane = open("admin", "sub");
            // An address with no file name becomes a link file named after the host,
            // 127.0.0.1.url, and page.html is downloaded.
            UrlImportThread thread = ui(() -> pane.importUrls(base + "/\n" + base + "/files/page.html"));
            thread.join();
            ImportManager manager = new ImportManager(pane, (RemoteFolder) pane.folder);
            TaskMonitor monitor = new TaskMonitor("import", null);
            // Run directly on this thread: page.html again, then an address with a space, then
            // last.txt. The repeated name is saved as "page (2).html", the bad address becomes the
            // monitor's problem, and last.txt, which comes after it, is never written.
            new UrlImportThread(manager, monitor, new URL[] { new URL(base + "/files/page.html"),
                    new URL(base + "/a b"), new URL(base + "/files/last.txt") }, manager.getTarget(),
                    (RemoteFolder) pane.folder).run();
            assertEquals(Messages.getString("EditPasteAction.10", base + "/a b"), monitor.getProblem().getMessage());
            assertTrue(new File(root, "admin/sub/127.0.0.1.url").isFile());
            assertArrayEquals("page".getBytes(), Files.readAllBytes(new File(root, "admin/sub/page.html").toPath()));
            assertTrue(new File(root, "admin/sub/page (2).html").isFile());
            assertFalse(new File(root, "admin/sub/last.txt").exists());
        }
        finally {
            server.stop(0);
        }
    }

    /**
     * An address that answers 404 leaves no file and shows the import's message; a line that is no
     * address is refused with it.
     */
    @Test
    public void failedUrlImportLeavesNoFileAndSaysSo() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path answers 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.txt";
        try {
            ResourcePane pane = open("admin", "sub");
            ui(() -> pane.importUrls(missing));
            // waitFor finds the window showing the message for the missing address; it is closed
            // before the next step.
            Shell error = waitFor(Messages.getString("EditPasteAction.10", missing));
            ui(() -> { error.close(); return null; });
            assertFalse(new File(root, "admin/sub/missing.txt").exists());
            // A line that is not an address is refused at once with the same message, returned
            // through ui.
            ApplicationException refused = ui(() -> { pane.importUrls("notaurl"); return null; });
            assertEquals(Messages.getString("EditPasteAction.10", "notaurl"), refused.getMessage());
        }
        finally {
            server.stop(0);
        }
    }

    @Test
    public void imageFilesShowThumbnailsAndADamagedOneTheErrorImage() throws Exception {
        ResourcePane pane = open("admin", "pics");
        ImageData thumbnail = null;
        // Thumbnails appear only after the list is shown, so the row image is polled for up to ten
        // seconds until its pixel at (8, 8) is clearly red: red above 200, green and blue below
        // 60.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            ImageData shown = ui(() -> pane.table.getItem(names(pane).indexOf("good.png")).getImage().getImageData());
            RGB center = shown.palette.getRGB(shown.getPixel(8, 8));
            if (center.red > 200 && center.green < 60 && center.blue < 60) {
                thumbnail = shown;
                break;
            }
        }
        assertNotNull("no red thumbnail", thumbnail);
        // A transparent image whose extension is in capitals shows on white.
        RemoteFile clear = (RemoteFile) pane.getEntries()[names(pane).indexOf("clear.PNG")];
        int white = ImageIO.read(new ByteArrayInputStream(new ItemThumbnail(clear).readData())).getRGB(8, 4);
        // Masking with 0xf0f0f0 keeps the top four bits of each channel, so red, green and blue
        // must each be at least 0xf0; the hex value is the failure message.
        assertEquals(Integer.toHexString(white), 0xf0f0f0, white & 0xf0f0f0);
        RemoteFile bad = (RemoteFile) pane.getEntries()[names(pane).indexOf("bad.jpg")];
        LazyImage image = new LazyImage(new ItemThumbnail(bad));
        // Loading the damaged file leaves the image unloaded, and getImage then supplies the
        // decoder's error image, whose pixel bytes must match.
        image.loadData();
        assertFalse(image.isLoaded());
        ImageData error = ui(() -> image.getImage().getImageData());
        ImageData expected = ui(() -> ImageDecoder.getErrorImage().getImageData());
        assertArrayEquals(expected.data, error.data);
    }
}
