/*
 * Runs the one-way backup end to end against the device's SFTP-served folder. Setup points the
 * SFTP root at a temp directory holding docs, launches the client, waits for the device and its
 * first folder, and sets the device up. Tests start backups directly through BackupTask or with
 * the typed backup command, then read the copies straight from the temp root and check the backup
 * status manager, status line events and the logged shell and mpr calls. Tests run in the listed
 * order and share the program, so user.home and the login carry over between them.
 */
package app.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;

import app.sync.ListedOrder.RunsInOrder;

import com.lanladex.loader2.Launcher;

/**
 * The one-way backup of a local folder to a folder of the device stand-in, read over its SFTP
 * server.
 */
@OrderWith(ListedOrder.class)
@RunsInOrder({
        "runGoesOnWhileItsJobIsUnchanged",
        "runsAgainOnSchedule",
        "statusRulesOfPathsAndTheirParents",
        "statusLineShowsAWarningWhenTheDeviceFolderIsGone",
        "backupRunSetsThePathsStatusAndTellsTheShell",
        "backUpAFolder",
        "aFileIsInProgressWhileItIsBackedUp"
})
public class BackupTest {
    // The temp directory the SFTP server serves; a target subfolder's copy is read at
    // root/docs/<folder name>.
    private static File root;
    // The device's first child folder; tests create target subfolders in it and find their
    // contents under root/docs.
    private static RemoteFolder share;

    @BeforeClass
    public static void startProgram() throws Exception {
        root = Files.createTempDirectory("device").toFile();
        System.setProperty("lanladex.sftp.root", root.getPath());
        // Keeps a port given from outside, else uses 2222.
        System.setProperty("lanladex.sftp.port", System.getProperty("lanladex.sftp.port", "2222"));
        // Creates docs before launch; the tests expect the share's contents to appear there.
        new File(root, "docs").mkdirs();
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
        for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
            Thread.sleep(100);
        }
        NasDevice device = (NasDevice) discovery.getInitializedDevices().get(0);
        device.setupDevice("admin", "secret", "Office NAS");
        // Polls about 10 s for the device's folders to appear after setup; the share taken is
        // whichever folder is listed first then.
        for (int i = 0; i < 100 && device.getChildren(false).length == 0; i++) {
            Thread.sleep(100);
        }
        share = (RemoteFolder) device.getChildren(false)[0];
    }

    @AfterClass
    public static void stopProgram() {
        ClientApplication.getInstance().stop();
    }

    // Backs up source to target with one pattern excluding *.tmp, then polls up to 200 times at 50
    // ms, about 10 s, and fails unless the task finished.
    private static BackupJob backUp(File source, RemoteFolder target) throws Exception {
        ArrayList patterns = new ArrayList();
        patterns.add(new PatternFilter("Pattern 1", true, true, (byte) 4, false, "*.tmp"));
        BackupJob job = new BackupJob(source.getPath(), new NameListsRecord(patterns, new ArrayList()), target);
        BackupTask task = new BackupTask(job);
        task.start(new LoggingTask(org.slf4j.LoggerFactory.getLogger(BackupTest.class)));
        for (int i = 0; i < 200 && !task.isFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(task.isFinished());
        return job;
    }

    @Test
    public void backUpAFolder() throws Exception {
        // The source holds a file, a nested file, a .tmp file the pattern excludes and a symlink
        // to sub; the device copy is then seeded with a stale file and a file named like the local
        // folder sub.
        File source = Files.createTempDirectory("local").toFile();
        new File(source, "sub").mkdirs();
        Files.write(new File(source, "a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(source, "sub/b.txt").toPath(), "bravo".getBytes());
        Files.write(new File(source, "skip.tmp").toPath(), "temp".getBytes());
        Files.createSymbolicLink(new File(source, "link").toPath(), new File(source, "sub").toPath());
        RemoteFolder target = (RemoteFolder) share.createSubfolder(NodeId.of(FileName.forName(source.getName())));
        File copy = new File(root, "docs/" + source.getName());
        Files.write(new File(copy, "stale.txt").toPath(), "old".getBytes());
        // A device file with the name of a local folder gives way to the folder.
        Files.write(new File(copy, "sub").toPath(), "file".getBytes());

        // The typed command sets the folder's backup and runs it from the folder's local copy.
        System.setProperty("user.home", source.getParent());
        // Logs in before the command, which must answer with the device path the backup was set
        // on.
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        assertEquals("backup set on lanladex-nas/docs/" + source.getName(),
                ClientApplication.getInstance().execute(new String[] { "backup", "lanladex-nas/docs/" + source.getName(), "*.tmp" }));
        File b = new File(copy, "sub/b.txt");
        // Waits until sub/b.txt holds bravo, which needs the device file named sub replaced by a
        // folder first.
        for (int i = 0; i < 100 && !(b.exists() && Arrays.equals("bravo".getBytes(), Files.readAllBytes(b.toPath()))); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals("alpha".getBytes(), Files.readAllBytes(new File(copy, "a.txt").toPath()));
        assertArrayEquals("bravo".getBytes(), Files.readAllBytes(b.toPath()));
        // The pattern kept skip.tmp out, the mirror removed stale.txt, and no entry named link was
        // copied.
        assertFalse(new File(copy, "skip.tmp").exists());
        assertFalse(new File(copy, "stale.txt").exists());
        assertFalse(new File(copy, "link").exists());

        // An unchanged file is found under its name and left alone; a removed one goes.
        Files.write(new File(copy, "sub/b.txt").toPath(), "BRAVO".getBytes());
        // The device's b.txt now differs in content but keeps its name, while a.txt is deleted
        // locally before the rerun.
        new File(source, "a.txt").delete();
        backUp(source, target);
        // Only sub remains in the copy, and b.txt keeps the content written on the device.
        assertEquals(Arrays.asList("sub"), Arrays.asList(copy.list()));
        assertArrayEquals("BRAVO".getBytes(), Files.readAllBytes(new File(copy, "sub/b.txt").toPath()));

        File empty = Files.createTempDirectory("empty").toFile();
        // An empty source makes the run record a problem whose message names the canonical empty
        // folder.
        assertEquals(Messages.getString("BackupTask.SourceFolderEmpty", empty.getCanonicalFile()),
                BackupMonitor.getInstance().getProblem(backUp(empty, target)).getMessage());
    }

    /** A run that is to abort only when its job was aborted or its source changed goes on while neither happened. */
    @Test
    public void runGoesOnWhileItsJobIsUnchanged() throws Exception {
        File source = Files.createTempDirectory("kept").toFile();
        // A 2 MiB file (2 << 20 = 2097152 bytes) keeps the transfer running long enough for the
        // abort check to come mid-copy.
        Files.write(new File(source, "big.bin").toPath(), new byte[2 << 20]);
        new File(source, "sub").mkdirs();
        Files.write(new File(source, "sub/b.txt").toPath(), "bravo".getBytes());
        RemoteFolder target = (RemoteFolder) share.createSubfolder(NodeId.of(FileName.forName(source.getName())));
        File copy = new File(root, "docs/" + source.getName());
        BackupTask task = new BackupTask(new BackupJob(source.getPath(), new NameListsRecord(new ArrayList(), new ArrayList()), target));
        task.start(new LoggingTask(org.slf4j.LoggerFactory.getLogger(BackupTest.class)));
        // Waits up to 2000 times 5 ms for big.bin to get its first bytes, then runs the abort
        // check; since nothing requested an abort, the run must finish with the full file and
        // sub/b.txt.
        for (int i = 0; i < 2000 && new File(copy, "big.bin").length() == 0; i++) {
            Thread.sleep(5);
        }
        task.abortIfRequested();
        for (int i = 0; i < 200 && !task.isFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(task.isFinished());
        assertEquals(2 << 20, new File(copy, "big.bin").length());
        assertTrue(new File(copy, "sub/b.txt").exists());
    }

    @Test
    public void runsAgainOnSchedule() throws Exception {
        File source = Files.createTempDirectory("again").toFile();
        Files.write(new File(source, "one.txt").toPath(), "1".getBytes());
        share.createSubfolder(NodeId.of(FileName.forName(source.getName())));
        File copy = new File(root, "docs/" + source.getName());
        System.setProperty("user.home", source.getParent());
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        ClientApplication.getInstance().execute(new String[] { "backup", "lanladex-nas/docs/" + source.getName() });
        SyncRunner runner = null;
        // Picks the runner whose group name ends with the source folder name; if none matches,
        // runner stays null and the wait below throws.
        for (SyncRunner r : SyncRuntime.getDefault().getRunners()) {
            if (r.syncElement.getGroupName().endsWith(source.getName())) {
                runner = r;
            }
        }
        for (int i = 0; i < 200 && runner.syncElement.getLastRun() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(new File(copy, "one.txt").exists());
        Long first = runner.syncElement.getLastRun();
        // The saved status counts one file after the first run.
        assertEquals(1, runner.syncElement.getSavedStatus().getTotal());

        // A queued session ends the wait for the next run, which takes the new file and saves again.
        Files.write(new File(source, "two.txt").toPath(), "2".getBytes());
        // Handing the runner a new event handler queues a session; the loop waits up to 10 s for
        // the last run time to move past first.
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(BackupTest.class)));
        for (int i = 0; i < 200 && first.equals(runner.syncElement.getLastRun()); i++) {
            Thread.sleep(50);
        }
        assertTrue(runner.syncElement.getLastRun() > first);
        assertEquals(2, runner.syncElement.getSavedStatus().getTotal());
        assertTrue(new File(copy, "two.txt").exists());

        // While the source folder is gone the runner is paused: a queued session runs nothing and
        // fails nothing. Once the device monitor sees it back, a queued session backs it up again.
        File away = new File(source.getPath() + ".away");
        // Sleeps 4 s after moving the source away so the device monitor can see it gone before the
        // next session is queued.
        assertTrue(source.renameTo(away));
        Thread.sleep(4000);
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(BackupTest.class)));
        Thread.sleep(1000);
        // A paused runner records no problem.
        assertEquals(null, runner.getProblem());
        // three.txt is written while the folder is away, so its arrival on the device shows the
        // session after the return ran a backup.
        Files.write(new File(away, "three.txt").toPath(), "3".getBytes());
        assertTrue(away.renameTo(source));
        Thread.sleep(4000);
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(BackupTest.class)));
        for (int i = 0; i < 200 && !new File(copy, "three.txt").exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new File(copy, "three.txt").exists());
    }

    /** The levels the status line takes from now on. */
    static java.util.concurrent.BlockingQueue<Object> statusLevels() {
        java.util.concurrent.BlockingQueue<Object> levels = new java.util.concurrent.LinkedBlockingQueue<Object>();
        // Registers a listener on the default event bus for STATUS_CHANGED that queues each
        // event's first argument.
        EventBus.getDefault().register((event, source, args) -> levels.add(args[0]), new AppEvent[] { AppEvent.STATUS_CHANGED });
        return levels;
    }

    /** The level the status line takes next, or within 10 s the one awaited. */
    static Object awaitLevel(java.util.concurrent.BlockingQueue<Object> levels, StatusLevel awaited) throws InterruptedException {
        Object level = null;
        // Polls at most 20 times at 500 ms and stops as soon as the awaited level arrives;
        // otherwise it returns the last polled value, or null if that final poll timed out. For
        // example, another level followed by WARNING returns WARNING after two polls.
        for (int i = 0; i < 20 && level != awaited; i++) {
            level = levels.poll(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return level;
    }

    @Test
    public void statusLineShowsAWarningWhenTheDeviceFolderIsGone() throws Exception {
        java.util.concurrent.BlockingQueue<Object> levels = statusLevels();
        File source = Files.createTempDirectory("gone").toFile();
        Files.write(new File(source, "a.txt").toPath(), "alpha".getBytes());
        File copy = new File(root, "docs/" + source.getName());
        copy.mkdirs();
        System.setProperty("user.home", source.getParent());
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        ClientApplication.getInstance().execute(new String[] { "backup", "lanladex-nas/docs/" + source.getName() });
        SyncRunner runner = SyncRuntime.getDefault().getRunners().stream()
                .filter(r -> r.syncElement.getGroupName().endsWith(source.getName())).findFirst().get();
        for (int i = 0; i < 200 && runner.syncElement.getLastRun() == null; i++) {
            Thread.sleep(50);
        }
        // Deleting the device copy after the first run and then queuing a session must turn the
        // status line to WARNING; clearing first drops the levels of the earlier run.
        assertTrue(new File(copy, "a.txt").delete() && copy.delete());
        levels.clear();
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(BackupTest.class)));
        assertEquals(StatusLevel.WARNING, awaitLevel(levels, StatusLevel.WARNING));
    }

    // Binds the C library's setenv so the test can set environment variables of its own process,
    // which System.getenv only reads.
    interface C extends com.sun.jna.Library {
        int setenv(String name, String value, int overwrite);
    }

    @Test
    public void backupRunSetsThePathsStatusAndTellsTheShell() throws Exception {
        File log = File.createTempFile("shell32", ".log");
        // WIN32_STANDIN_LOG names the file the shell and mpr calls are logged to; the assertions
        // at the end read it.
        com.sun.jna.Native.load("c", C.class).setenv("WIN32_STANDIN_LOG", log.getPath(), 1);
        // The overlay icons installed and their setting left unset (on).
        System.clearProperty("win32.registry.-2147483647\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex\\OverlayIcons");
        File overlay = Files.createTempDirectory("overlay").toFile();
        new File(overlay, "OverlayIcon.dll").createNewFile();
        // Registry values are read from system properties here; this one gives the overlay install
        // folder that holds OverlayIcon.dll.
        System.setProperty("win32.registry.-2147483646\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"
                + "Lanladex OverlayIcons\\InstallLocation", overlay.getPath());
        File source = Files.createTempDirectory("local").toFile();
        File a = new File(source, "a.txt");
        Files.write(a.toPath(), "alpha".getBytes());
        File scratch = new File(source, "scratch.tmp");
        Files.write(scratch.toPath(), "temp".getBytes());
        RemoteFolder target = (RemoteFolder) share.createSubfolder(NodeId.of(FileName.forName(source.getName())));
        System.setProperty("user.home", source.getParent());
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        BackupStatusManager status = SyncRuntime.getDefault().getBackupStatus();
        // Before any backup the file has no status.
        assertEquals(BackupStatus.NONE, status.getStatus(a.getPath()));

        ClientApplication.getInstance().execute(new String[] { "backup", "lanladex-nas/docs/" + source.getName(), "*.tmp" });
        for (int i = 0; i < 100 && status.getStatus(a.getPath()) != BackupStatus.BACKED; i++) {
            Thread.sleep(50);
        }
        assertEquals(BackupStatus.BACKED, status.getStatus(a.getPath()));
        // the log-in loaded the status's filter, which takes the backup's pattern
        assertEquals(BackupStatus.FILTERED, status.getStatus(scratch.getPath()));
        // The runner's folder watcher marks a changed file dirty.
        Files.write(a.toPath(), "alpha 2".getBytes());
        // The watcher's dirty mark must reach both the file and its folder as MODIFIED_BACKUP; a
        // direct run then brings the file back to BACKED.
        for (int i = 0; i < 100 && status.getStatus(a.getPath()) != BackupStatus.MODIFIED_BACKUP; i++) {
            Thread.sleep(50);
        }
        assertEquals(BackupStatus.MODIFIED_BACKUP, status.getStatus(a.getPath()));
        assertEquals(BackupStatus.MODIFIED_BACKUP, status.getStatus(source.getPath()));
        backUp(source, target);
        assertEquals(BackupStatus.BACKED, status.getStatus(a.getPath()));
        // A source on an absent drive is reconnected first.
        com.sun.jna.Native.load("c", C.class).setenv("WIN32_ABSENT_DRIVES", "Z", 1);
        // Z is listed as an absent drive, so the run from Z:\share is expected to restore that
        // drive through mpr first.
        backUp(new File("Z:\\share"), target);

        // Waits 500 ms for the calls to be logged, then checks for one change notice for the file
        // and one for its folder, each with the exact event and flag values, and for the mpr
        // restore of Z:.
        Thread.sleep(500);
        String changes = Files.readString(log.toPath());
        assertTrue(changes, changes.contains("SHChangeNotify event 0x2000 flags 0x1005 " + a.getPath() + "\n"));
        assertTrue(changes, changes.contains("SHChangeNotify event 0x2000 flags 0x1005 " + source.getPath() + "\n"));
        assertTrue(changes, changes.contains("mpr: WNetRestoreSingleConnectionW Z:\n"));
    }

    /** The statuses of a local file and its folder read while the copy of file to copy is partial (it is being sent), or null. */
    static java.util.List<BackupStatus> statusWhileSent(File local, File file, File copy) {
        BackupStatusManager status = SyncRuntime.getDefault().getBackupStatus();
        // Busy-polls for up to 60 s while the copy is shorter than the file. Once some bytes have
        // arrived, it reads both statuses and keeps them only if the copy is still short
        // afterwards, so the reading falls inside the transfer; it returns null when no such
        // moment is seen.
        for (long end = System.currentTimeMillis() + 60000; copy.length() < file.length() && System.currentTimeMillis() < end;) {
            if (copy.length() > 0) {
                java.util.List<BackupStatus> read = Arrays.asList(status.getStatus(local.getPath()), status.getStatus(local.getParent()));
                if (copy.length() < file.length()) {
                    return read;
                }
            }
        }
        return null;
    }

    @Test
    public void aFileIsInProgressWhileItIsBackedUp() throws Exception {
        File source = Files.createTempDirectory("big").toFile();
        File big = new File(source, "big.bin");
        Files.write(big.toPath(), new byte[2 << 20]);
        share.createSubfolder(NodeId.of(FileName.forName(source.getName())));
        System.setProperty("user.home", source.getParent());
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        ClientApplication.getInstance().execute(new String[] { "backup", "lanladex-nas/docs/" + source.getName() });
        // The file and its folder must both read IN_PROGRESS_BACKUP mid-transfer; the file then
        // turns BACKED.
        assertEquals(Arrays.asList(BackupStatus.IN_PROGRESS_BACKUP, BackupStatus.IN_PROGRESS_BACKUP),
                statusWhileSent(big, big, new File(root, "docs/" + source.getName() + "/big.bin")));
        BackupStatusManager status = SyncRuntime.getDefault().getBackupStatus();
        for (int i = 0; i < 200 && status.getStatus(big.getPath()) != BackupStatus.BACKED; i++) {
            Thread.sleep(50);
        }
        assertEquals(BackupStatus.BACKED, status.getStatus(big.getPath()));
    }

    /** Modified, in progress and backed up as they pass to parent folders; listeners hear each path whose status changes. */
    @Test
    public void statusRulesOfPathsAndTheirParents() throws Exception {
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        BackupStatusManager status = SyncRuntime.getDefault().getBackupStatus();
        File folder = Files.createTempDirectory("rules").toFile();
        new File(folder, "sub").mkdir();
        for (String name : new String[] { "sub/a.txt", "sub/b.txt", "other" }) {
            new File(folder, name).createNewFile();
        }
        // A backup setting for the temp folder; paths below it are given relative to it, with ""
        // as the folder itself.
        BackupInfoImpl info = new BackupInfoImpl(folder, null, true);
        SyncRuntime.getDefault().getBackupSettings().add(info);
        final ArrayList changed = new ArrayList();
        // Records every path the listener is told of, to check which parent folders hear a change.
        status.addListenerFor(new BackupListener() {
            public void onFileChanged(String path, BackupNode node) { changed.add(path); }
            public void onNodeChanged(BackupNode node) { }
            public void onUpdateAll() { }
        }, info);

        // Before the first run only the paths marked safe count as backed up, not their parents.
        status.markSafe("sub/a.txt", info);
        // Marking a file safe before any run makes only that file BACKED; its folder sub stays
        // NONE.
        assertEquals(BackupStatus.BACKED, status.getStatusOf("sub/a.txt", info));
        assertEquals(BackupStatus.NONE, status.getStatusOf("sub", info));
        // A folder marked safe stays so when a path below it is modified, and that path does not.
        status.markSafe("sub", info);
        status.markDirty("sub/a.txt", info);
        // safeTrees holds the safe paths of each setting: after a.txt is marked dirty, sub stays
        // in the tree and sub/a.txt does not.
        assertTrue(((DirtyTree) status.safeTrees.get(info)).containsPath("sub"));
        assertFalse(((DirtyTree) status.safeTrees.get(info)).containsPath("sub/a.txt"));
        status.markSafe("sub/a.txt", info);

        info.setResult(null);
        changed.clear();
        // After the result is set to null, marking a file dirty must notify the file, its folder
        // and the root "" in that order.
        status.markDirty("sub/a.txt", info);
        assertEquals(Arrays.asList("sub/a.txt", "sub", ""), changed);
        status.markDirty("sub/b.txt", info);
        status.markSafe("sub/a.txt", info);
        assertEquals(BackupStatus.BACKED, status.getStatusOf("sub/a.txt", info));
        // With b.txt still dirty, sub reads MODIFIED_BACKUP even though a.txt is safe; once b.txt
        // is safe too, sub and the root read BACKED.
        assertEquals(BackupStatus.MODIFIED_BACKUP, status.getStatusOf("sub", info));
        status.markSafe("sub/b.txt", info);
        assertEquals(BackupStatus.BACKED, status.getStatusOf("sub", info));
        assertEquals(BackupStatus.BACKED, status.getStatusOf("", info));

        status.markInProgress("sub/c.txt", info);
        // A file in progress makes its folder IN_PROGRESS_BACKUP, even though c.txt was never
        // created.
        assertEquals(BackupStatus.IN_PROGRESS_BACKUP, status.getStatusOf("sub", info));
        // A path is not in progress because a sibling's name begins with its own.
        status.markInProgress("other.txt", info);
        // other.txt being in progress must not affect other, whose name is a prefix of it.
        assertEquals(BackupStatus.BACKED, status.getStatusOf("other", info));

        // A node at the file system's root finds the status of its paths.
        BackupInfoImpl top = new BackupInfoImpl(new File(File.separator), null, true);
        SyncRuntime.getDefault().getBackupSettings().add(top);
        try {
            File file = new File(Files.createTempDirectory("top").toFile(), "x.txt");
            file.createNewFile();
            // The marked path drops the leading separator, so the lookup by absolute path must
            // still find it under the root setting.
            status.markSafe(file.getPath().substring(File.separator.length()), top);
            assertEquals(BackupStatus.BACKED, status.getStatus(file.getPath()));
        }
        finally {
            // Removes the root setting even when an assertion fails, so it does not cover paths in
            // later tests.
            SyncRuntime.getDefault().getBackupSettings().getBackupInfos().remove(top);
        }
    }
}
