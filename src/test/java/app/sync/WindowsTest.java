package app.sync;

import static app.sync.DeviceWizardTest.button;
import static app.sync.DeviceWizardTest.onUi;
import static app.sync.DeviceWizardTest.press;
import static app.sync.DeviceWizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.UnknownHostException;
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
    private static final String OVERLAY_SETTING =
            "win32.registry.-2147483647\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex\\OverlayIcons";
    private final ServiceLocator2 services = new ServiceLocator2();

    interface C extends Library {
        int setenv(String name, String value, int overwrite);
    }

    @Test
    public void componentCheckOffersTheOverlayIconsAndGoesOnWhenTheDownloadFails() throws Exception {
        System.setProperty(OVERLAY_SETTING, "false");
        assertNull(((Navigable) services.getService(Navigable.class)).getNavigationTarget());
        System.clearProperty(OVERLAY_SETTING);
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        try {
            press(button(waitFor("Install Windows Explorer Integration 1.0.0.2?"), WizardLabels.getYesLabel()));
            String failure = "The installation of Windows Explorer Integration failed.\n"
                    + "java.net.UnknownHostException: cdn.vendor.example";
            press(button(waitFor(failure), WizardLabels.getOkLabel()));
            assertFalse(onUi(() -> ClipboardService.getInstance().getShell().isDisposed()));
        }
        finally {
            ClipboardService.getInstance().stop();
        }
    }

    @Test
    public void shellNotifierTellsTheShellOfTheChangedPath() throws Exception {
        Path log = Files.createTempFile("shell32", ".log");
        Native.load("c", C.class).setenv("WIN32_STANDIN_LOG", log.toString(), 1);
        ((BackupPrefs) services.getService(BackupPrefs.class)).notifyFileChanged(new File("/data/backup/é.txt"));
        assertEquals("shell32: SHChangeNotify event 0x2000 flags 0x1005 /data/backup/é.txt",
                Files.readString(log).trim());
    }

    @Test
    public void updaterChecksReparsePointsAndFileNames() throws Exception {
        Updater updater = (Updater) services.getService(Updater.class);
        Path folder = Files.createTempDirectory("updater");
        assertTrue(updater.isReparsePoint(Files.createSymbolicLink(folder.resolve("link"), folder).toFile()));
        assertFalse(updater.isReparsePoint(folder.toFile()));
        assertFalse(updater.isReparsePoint(new File(folder.toFile(), "missing")));
        assertEquals("a_b_", updater.toValidFileName("a:b."));
        assertFalse(updater.isValidFileName("name."));
    }

    @Test
    public void watchedFolderReportsItsChanges() throws Exception {
        DeviceList watcher = (DeviceList) services.getService(DeviceList.class);
        Path folder = Files.createTempDirectory("watched");
        List<String> events = new ArrayList<String>();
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
    }

    @Test
    public void mainsPrintTheIdentifierAndFailAtTheDownload() throws Exception {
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
        File folder = new File("/home/tester/poligon/Test/moo");
        if (folder.exists()) {
            return; // the demo's own folder, which a run must not touch
        }
        File created = folder;
        while (!created.getParentFile().exists()) {
            created = created.getParentFile();
        }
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

    interface Action {
        void run() throws Exception;
    }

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
