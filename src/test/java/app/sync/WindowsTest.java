/*
 * Tests the Windows-facing services on the machine running the tests, each fetched by interface
 * from a fresh ServiceLocatorImpl. Two tests steer the startup component check through system
 * properties named after registry paths and read the resulting navigation target. One of them
 * launches the whole program and answers its dialogs with helpers from DeviceWizardTest. Other
 * tests cover shell notification, file-name and reparse-point checks, and file watching, and
 * printed() captures what two programs and a demo write to System.out.
 */
package app.sync;

import static app.sync.DeviceWizardTest.button;
import static app.sync.DeviceWizardTest.onUi;
import static app.sync.DeviceWizardTest.press;
import static app.sync.DeviceWizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

import com.lanladex.cbfs.CBFSInstallation;
import com.lanladex.device.DeviceId;
import com.lanladex.loader2.Launcher;
import com.sun.jna.Library;
import com.sun.jna.Native;

/** Windows integration on this machine: the stand-ins of the Windows libraries, registry and installers. */
public class WindowsTest {
    /**
     * Set to "false", this makes the component check offer nothing (a null navigation target). The
     * overlay test sets it back to "false" when it ends.
     */
    private static final String OVERLAY_SETTING =
            "win32.registry.-2147483647\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex\\OverlayIcons";
    /**
     * The folder holding OverlayIcon.dll, whose version the component check reads.
     */
    private static final String OVERLAY_LOCATION =
            "win32.registry.-2147483646\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex OverlayIcons\\InstallLocation";
    /**
     * JUnit makes a new instance for each test, so each test gets its own ServiceLocatorImpl.
     */
    private final ServiceLocatorImpl services = new ServiceLocatorImpl();

    /**
     * JNA binding to the C library's setenv, because Java cannot change its own process
     * environment. An overwrite of 1 replaces any existing value.
     */
    interface C extends Library {
        int setenv(String name, String value, int overwrite);
    }

    @Test
    public void componentCheckOffersTheOverlayIconsAndGoesOnWhenTheDownloadFails() throws Exception {
        // With the setting false there is no target. Once it is cleared, the launched program
        // offers the install. Yes starts a download that fails on an unknown host, and after OK on
        // the error the main window must still be open.
        System.setProperty(OVERLAY_SETTING, "false");
        assertNull(((Navigable) services.getService(Navigable.class)).getNavigationTarget());
        System.clearProperty(OVERLAY_SETTING);
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        try {
            press(button(waitFor("Install Windows Explorer Integration 1.0.0.2?"), WizardLabels.getYesLabel()));
            String failure = "The installation of Windows Explorer Integration failed.\n"
                    + "java.net.UnknownHostException: cdn.vendor.example";
            press(button(waitFor(failure), WizardLabels.getOkLabel()));
            assertFalse(onUi(() -> ClientApplication.getInstance().getShell().isDisposed()));
        }
        finally {
            ClientApplication.getInstance().stop();
        }
    }

    /** The start's check offers the installed overlay icons' update only while their DLL's version is older. */
    @Test
    public void installedOverlayIconsAreOfferedOnlyWhenOlder() throws Exception {
        File dll = new File(Files.createTempDirectory("overlay").toFile(), "OverlayIcon.dll");
        System.setProperty(OVERLAY_LOCATION, dll.getParent());
        System.clearProperty(OVERLAY_SETTING);
        try {
            Files.write(dll.toPath(), versioned(1, 0, 0, 2));
            assertNull(((Navigable) services.getService(Navigable.class)).getNavigationTarget());
            Files.write(dll.toPath(), versioned(1, 0, 0, 1));
            assertNotNull(((Navigable) services.getService(Navigable.class)).getNavigationTarget());
        }
        finally {
            System.clearProperty(OVERLAY_LOCATION);
            System.setProperty(OVERLAY_SETTING, "false");
        }
    }

    /** A PE file with one section, .rsrc, whose version resource has the file version a.b.c.d. */
    private static byte[] versioned(int a, int b, int c, int d) {
        // Builds 0x300 little-endian bytes. The offset at 0x3c points to the header at 0x40, and
        // the section table starts right after the 224-byte optional header at 0x58 + 224.
        ByteBuffer pe = ByteBuffer.allocate(0x300).order(ByteOrder.LITTLE_ENDIAN);
        pe.putShort(0, (short) 0x5a4d).putInt(0x3c, 0x40).putInt(0x40, 0x4550);
        // one section, a PE32 optional header of 224 bytes whose resource table is at 0x1000
        pe.putShort(0x46, (short) 1).putShort(0x54, (short) 224).putShort(0x58, (short) 0x10b);
        pe.putInt(0x58 + 112, 0x1000).putInt(0x58 + 116, 0x100);
        int section = 0x58 + 224;
        // The section maps virtual address 0x1000 to file offset 0x200, so an address A in it sits
        // at file offset 0x200 + (A - 0x1000).
        pe.put(section, ".rsrc".getBytes()).putInt(section + 8, 0x100).putInt(section + 12, 0x1000);
        pe.putInt(section + 16, 0x100).putInt(section + 20, 0x200);
        // type 16, name 1, language 0x409: a directory of one entry each, then the data entry
        int[][] entries = { { 16, 0x80000018 }, { 1, 0x80000030 }, { 0x409, 0x48 } };
        for (int i = 0; i < 3; i++) {
            // The three directories sit 0x18 bytes apart from 0x200. Each has one id entry: the
            // count at +14, the id at +16 and the target at +20. Targets with the high bit set,
            // 0x18 and 0x30, lead to the next directory, and the last target 0x48 leads to the
            // data entry at 0x248.
            pe.putShort(0x200 + 0x18 * i + 14, (short) 1).putInt(0x200 + 0x18 * i + 16, entries[i][0])
                    .putInt(0x200 + 0x18 * i + 20, entries[i][1]);
        }
        // The data entry's address 0x1058 maps to file offset 0x200 + 0x58 = 0x258, where the
        // version block is written.
        pe.putInt(0x248, 0x1058).putInt(0x24c, 92);
        pe.put(0x258 + 6, "VS_VERSION_INFO".getBytes(StandardCharsets.UTF_16LE));
        pe.putInt(0x258 + 40, 0xFEEF04BD).putInt(0x258 + 48, a << 16 | b).putInt(0x258 + 52, c << 16 | d);
        return pe.array();
    }

    @Test
    public void shellNotifierTellsTheShellOfTheChangedPath() throws Exception {
        // The log path goes into the environment variable WIN32_STANDIN_LOG. The test expects the
        // notifier's one shell call in that file, with the path and its non-ASCII é unchanged.
        Path log = Files.createTempFile("shell32", ".log");
        Native.load("c", C.class).setenv("WIN32_STANDIN_LOG", log.toString(), 1);
        ((BackupPrefs) services.getService(BackupPrefs.class)).notifyFileChanged(new File("/data/backup/é.txt"));
        assertEquals("shell32: SHChangeNotify event 0x2000 flags 0x1005 /data/backup/é.txt",
                Files.readString(log).trim());
    }

    @Test
    public void fileSystemChecksSeeReparsePointsAndFileNames() throws Exception {
        // A symbolic link counts as a reparse point; a plain folder and a missing file do not, and
        // neither throws. toValidFileName turns "a:b." into "a_b_", so both the colon and the
        // trailing dot are invalid.
        FileSystemChecks checks = (FileSystemChecks) services.getService(FileSystemChecks.class);
        Path folder = Files.createTempDirectory("checks");
        assertTrue(checks.isReparsePoint(Files.createSymbolicLink(folder.resolve("link"), folder).toFile()));
        assertFalse(checks.isReparsePoint(folder.toFile()));
        assertFalse(checks.isReparsePoint(new File(folder.toFile(), "missing")));
        assertEquals("a_b_", checks.toValidFileName("a:b."));
        assertFalse(checks.isValidFileName("name."));
    }

    @Test
    public void watchedFolderReportsItsChanges() throws Exception {
        FileWatcher watcher = (FileWatcher) services.getService(FileWatcher.class);
        Path folder = Files.createTempDirectory("watched");
        List<String> events = new ArrayList<String>();
        // Events arrive from another thread, so the list is guarded both when filled and when
        // asserted. The sleeps keep the changes apart. The append shows up as two MODIFIED events,
        // and the move shows up as an old-name and new-name pair.
        watcher.addWatch(folder.toFile(), EnumSet.allOf(FileEventType.class), event -> {
            synchronized (events) {
                events.add(event.getType() + " " + event.getFile().getName());
            }
        });
        Path file = Files.writeString(folder.resolve("a.txt"), "1");
        Thread.sleep(300);
        Files.writeString(file, "2", StandardOpenOption.APPEND);
        Thread.sleep(300);
        Files.move(file, folder.resolve("b.txt"));
        Files.delete(folder.resolve("b.txt"));
        Thread.sleep(500);
        watcher.dispose();
        synchronized (events) {
            assertEquals(List.of("CREATED a.txt", "MODIFIED a.txt", "MODIFIED a.txt", "NAME_CHANGED_OLD a.txt",
                    "NAME_CHANGED_NEW b.txt", "DELETED b.txt"), events);
        }

        // A watched file reports its own changes, not those of the other files of its folder.
        watcher = new FileWatcherImpl();
        Path single = Files.writeString(folder.resolve("c.txt"), "1");
        List<String> fileEvents = new ArrayList<String>();
        watcher.addWatch(single.toFile(), EnumSet.allOf(FileEventType.class), event -> {
            synchronized (fileEvents) {
                fileEvents.add(event.getType() + " " + event.getFile());
            }
        });
        Files.writeString(folder.resolve("d.txt"), "1");
        Files.writeString(single, "2", StandardOpenOption.APPEND);
        Thread.sleep(500);
        watcher.dispose();
        synchronized (fileEvents) {
            assertEquals(List.of("MODIFIED " + single.toAbsolutePath()), fileEvents);
        }
    }

    @Test
    public void mainsPrintTheIdentifierAndFailAtTheDownload() throws Exception {
        // printed() captures what main writes. CBFSInstallation.main must fail with an
        // UnknownHostException whose message is the host name.
        assertEquals("00000000000000000000000000000000-000000000001e0f3", printed(() -> DeviceId.main(new String[0])));
        try {
            CBFSInstallation.main(new String[0]);
            throw new AssertionError("the download worked");
        }
        catch (UnknownHostException e) {
            assertEquals("cdn.datavault.example", e.getMessage());
        }
    }

    @Test
    public void jnotifyDemoWatchesItsFolder() throws Exception {
        // The demo watches this fixed folder. The test leaves it alone if it already exists, and
        // otherwise climbs to the topmost missing ancestor so the final rm removes everything the
        // test made.
        File folder = new File("/home/tester/poligon/Test/moo");
        if (folder.exists()) {
            return; // the demo's own folder, which a run must not touch
        }
        File created = folder;
        while (!created.getParentFile().exists()) {
            created = created.getParentFile();
        }
        // The first run happens while the folder is still missing, and only the last printed line
        // is compared.
        assertEquals("gotcha", printed(() -> JNotifyDemo.watchTestFolder()).lines().reduce((a, b) -> b).get());
        if (!folder.mkdirs()) {
            return; // no right to make the demo's folder here
        }
        try {
            String out = printed(() -> {
                JNotifyDemo.watchTestFolder();
                Files.writeString(new File(folder, "new.txt").toPath(), "x");
                Thread.sleep(500);
            });
            assertTrue(out, out.contains("created /home/tester/poligon/Test/moo : new.txt"));
            assertTrue(out, out.contains("modified /home/tester/poligon/Test/moo : new.txt"));
        }
        finally {
            new ProcessBuilder("rm", "-rf", created.getPath()).start().waitFor();
        }
    }

    /**
     * Like Runnable, but run may throw checked exceptions, so printed() can take lambdas that
     * write files or sleep.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Swaps System.out for an autoflushing UTF-8 stream and restores it in finally, even when the
     * action throws. The exception still propagates after the restore, and the returned text is
     * trimmed.
     */
    private static String printed(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            action.run();
        }
        finally {
            System.setOut(out);
        }
        return bytes.toString("UTF-8").trim();
    }
}
