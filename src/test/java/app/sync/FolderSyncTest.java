/*
 * Runs two-way sync between temporary local folders and folders under the SFTP root, on the
 * program that BackupTest starts before the class and stops after it. All tests share that program
 * and its runners, so they run in the RunsInOrder sequence through ListedOrder. The helper sync
 * creates the device folder, moves user.home, logs in, issues backup and then sync, and returns
 * the folder's runner after its first run. runAgain sets an event handler, which ends the runner's
 * wait, then waits for a newer last-run time and returns the names that run moved. Tests change
 * files on either side, call runAgain, and check contents, existence, statuses and moved names.
 */
package app.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;

import app.sync.ListedOrder.RunsInOrder;

/**
 * The two-way sync of a local folder with a folder of the device stand-in (read over its SFTP
 * server), set by the typed commands and run by its runner.
 */
@OrderWith(ListedOrder.class)
@RunsInOrder({
        "changeDetectionFollowsAFileMovedOrDeletedOnTheDevice",
        "filesTheFilterExcludesStayOnBothSides",
        "syncAFolderBothWays",
        "statusLineShowsTheSyncInProgressThenItsFailure",
        "aFileIsInProgressWhileItIsSynced",
        "aMoveBesideADeletionOfTheSameSizeAndTimeIsNotPairedWithIt",
        "syncedPathsAreSynchronizedAfterEachRun",
        "aSyncWhoseDatabaseIsInUseRunsOnceItIsFree"
})
public class FolderSyncTest {
    private static File root;

    @BeforeClass
    public static void startProgram() throws Exception {
        BackupTest.startProgram();
        // root is read from the lanladex.sftp.root property that BackupTest.startProgram leaves
        // set; every device-side folder is made under root/docs.
        root = new File(System.getProperty("lanladex.sftp.root"));
    }

    @AfterClass
    public static void stopProgram() {
        BackupTest.stopProgram();
    }

    /** Starts the folder's sync (after its backup, as the sync command needs) and waits for a first run. */
    private static SyncRunner sync(File local, String... patterns) throws Exception {
        // The device folder under docs takes the local temp folder's name, so each test gets its
        // own pair of folders.
        new File(root, "docs/" + local.getName()).mkdirs();
        // user.home is moved on each call to the parent of the current test's local folder.
        System.setProperty("user.home", local.getParent());
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        String folder = "lanladex-nas/docs/" + local.getName();
        // The backup reply is not checked but the sync reply is, since sync is refused without a
        // backup, as FolderCommandsTest shows.
        ClientApplication.getInstance().execute(new String[] { "backup", folder });
        assertEquals("sync set on " + folder, ClientApplication.getInstance().execute(
                java.util.stream.Stream.concat(java.util.stream.Stream.of("sync", folder), java.util.stream.Stream.of(patterns)).toArray(String[]::new)));
        SyncRunner runner = null;
        // The last runner whose group name ends with the folder name wins; if none matches, runner
        // stays null and the isBackup check below throws NullPointerException.
        for (SyncRunner r : SyncRuntime.getDefault().getRunners()) {
            if (r.syncElement.getGroupName().endsWith(local.getName())) {
                runner = r;
            }
        }
        assertFalse(runner.syncElement.isBackup());
        // Waits up to 200 × 50 ms, about 10 seconds, for a first run; the runner is returned even
        // if none finished, which leaves getLastRun null for runAgain.
        for (int i = 0; i < 200 && runner.syncElement.getLastRun() == null; i++) {
            Thread.sleep(50);
        }
        return runner;
    }

    /** Ends the wait for the next run and returns the names that run moved. */
    private static java.util.List<String> runAgain(SyncRunner runner) throws Exception {
        // last is read before the handler is set, so a run ending right after still counts as new;
        // it must not be null or equals throws.
        Long last = runner.syncElement.getLastRun();
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(FolderSyncTest.class)));
        for (int i = 0; i < 200 && last.equals(runner.syncElement.getLastRun()); i++) {
            Thread.sleep(50);
        }
        // Strictly greater: a run must have finished after the one recorded in last.
        assertTrue(runner.syncElement.getLastRun() > last);
        // The saved status of the latest run lists the names it moved; an empty list means it
        // transferred nothing.
        return runner.syncElement.getSavedStatus().getNames();
    }

    @Test
    public void syncAFolderBothWays() throws Exception {
        File local = Files.createTempDirectory("sync").toFile();
        File device = new File(root, "docs/" + local.getName());
        Files.write(new File(local, "a.txt").toPath(), "alpha".getBytes());
        new File(local, "sub").mkdir();
        Files.write(new File(local, "sub/b.txt").toPath(), "bravo".getBytes());
        // The first run has uploaded both files, including the one in the subfolder, with their
        // contents.
        SyncRunner runner = sync(local);
        assertArrayEquals("alpha".getBytes(), Files.readAllBytes(new File(device, "a.txt").toPath()));
        assertArrayEquals("bravo".getBytes(), Files.readAllBytes(new File(device, "sub/b.txt").toPath()));

        // A file made on the device comes down; one deleted locally goes from the device.
        Files.write(new File(device, "c.txt").toPath(), "charlie".getBytes());
        new File(local, "sub/b.txt").delete();
        runAgain(runner);
        assertArrayEquals("charlie".getBytes(), Files.readAllBytes(new File(local, "c.txt").toPath()));
        assertFalse(new File(device, "sub/b.txt").exists());

        // One deleted on the device goes locally; one changed on both sides keeps both copies.
        new File(device, "c.txt").delete();
        // The 1100 ms pause gives the writes below a modification time at least a second after the
        // previous run's, so both copies of a.txt count as changed.
        Thread.sleep(1100);
        Files.write(new File(local, "a.txt").toPath(), "local".getBytes());
        Files.write(new File(device, "a.txt").toPath(), "device".getBytes());
        runAgain(runner);
        assertFalse(new File(local, "c.txt").exists());
        // In the conflict the device's copy keeps the name a.txt, and the local copy survives as
        // "a (2).txt" on both sides.
        assertArrayEquals("device".getBytes(), Files.readAllBytes(new File(local, "a.txt").toPath()));
        assertArrayEquals("local".getBytes(), Files.readAllBytes(new File(local, "a (2).txt").toPath()));
        assertArrayEquals("local".getBytes(), Files.readAllBytes(new File(device, "a (2).txt").toPath()));

        // With no change, a run moves nothing.
        assertEquals(java.util.Collections.emptyList(), runAgain(runner));
    }

    @Test
    public void syncedPathsAreSynchronizedAfterEachRun() throws Exception {
        File local = Files.createTempDirectory("state").toFile();
        File device = new File(root, "docs/" + local.getName());
        File a = new File(local, "a.txt");
        Files.write(a.toPath(), "alpha".getBytes());
        Files.write(new File(local, "b.md").toPath(), "bravo".getBytes());
        device.mkdirs();
        Files.write(new File(device, "c.txt").toPath(), "charlie".getBytes());
        // "*.md" leaves b.md out of the sync, shown as FILTERED, while c.txt comes down from the
        // device and is SYNCHRONIZED with the folder itself and a.txt.
        SyncRunner runner = sync(local, "*.md");
        BackupStatusManager status = SyncRuntime.getDefault().getBackupStatus();
        assertEquals(BackupStatus.SYNCHRONIZED, status.getStatus(local.getPath()));
        assertEquals(BackupStatus.SYNCHRONIZED, status.getStatus(a.getPath()));
        assertEquals(BackupStatus.SYNCHRONIZED, status.getStatus(new File(local, "c.txt").getPath()));
        assertEquals(BackupStatus.FILTERED, status.getStatus(new File(local, "b.md").getPath()));

        // The folder watcher marks an edit modified until the next run.
        Files.write(a.toPath(), "alpha 2".getBytes());
        // Polls up to 5 seconds for the watcher's MODIFIED_SYNC; the next run must return the file
        // to SYNCHRONIZED.
        for (int i = 0; i < 100 && status.getStatus(a.getPath()) != BackupStatus.MODIFIED_SYNC; i++) {
            Thread.sleep(50);
        }
        assertEquals(BackupStatus.MODIFIED_SYNC, status.getStatus(a.getPath()));
        runAgain(runner);
        assertEquals(BackupStatus.SYNCHRONIZED, status.getStatus(a.getPath()));
    }

    @Test
    public void statusLineShowsTheSyncInProgressThenItsFailure() throws Exception {
        // levels collects the status line's levels as they are polled; contains below only needs
        // SYNC_IN_PROGRESS to appear once.
        java.util.concurrent.BlockingQueue<Object> levels = BackupTest.statusLevels();
        File local = Files.createTempDirectory("status").toFile();
        File device = new File(root, "docs/" + local.getName());
        SyncRunner runner = sync(local);
        // Enough files that the run lasts over the status line's half-second polls.
        for (int i = 0; i < 30; i++) {
            // 30 files of 64 << 10 = 65,536 bytes each, 1,966,080 bytes in total, all uploaded by
            // the next run.
            Files.write(new File(local, i + ".bin").toPath(), new byte[64 << 10]);
        }
        runAgain(runner);
        assertTrue(levels.toString(), levels.contains(StatusLevel.SYNC_IN_PROGRESS));

        // A run that cannot reach the device folder shows on the status line as a warning.
        levels.clear();
        // Renaming the device folder to "away" leaves the next run with nothing to reach; renameTo
        // must succeed or the test stops here.
        assertTrue(device.renameTo(new File(root, "away")));
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(FolderSyncTest.class)));
        // Setting the handler starts that run, and the status line must report WARNING while the
        // runner is failing.
        assertEquals(StatusLevel.WARNING, BackupTest.awaitLevel(levels, StatusLevel.WARNING));
        // Polls up to 5 seconds for the runner to record its problem before checking hasFailed.
        for (int i = 0; i < 100 && runner.getProblem() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(runner.hasFailed());

        // Once the folder is back, the failed sync runs again as soon as it is asked to.
        assertTrue(new File(root, "away").renameTo(device));
        // runAgain asserts a newer last run, so this passes only if the failed runner runs again
        // once the folder is renamed back.
        runAgain(runner);
    }

    @Test
    public void aSyncWhoseDatabaseIsInUseRunsOnceItIsFree() throws Exception {
        File local = Files.createTempDirectory("busy").toFile();
        new File(root, "docs/" + local.getName()).mkdirs();
        // Another program holds the folder's sync database.
        SyncDatabase other = new SyncDatabase(new File(local.getParent(), ".sync"), local.getName() + ".db");
        System.setProperty("user.home", local.getParent());
        AppContext.login(new NodeSpec((byte) 40, 7, 0));
        String folder = "lanladex-nas/docs/" + local.getName();
        ClientApplication.getInstance().execute(new String[] { "backup", folder });
        // Unlike the sync helper, this neither checks the reply nor waits for a first run, since
        // no run can start while the database is held.
        ClientApplication.getInstance().execute(new String[] { "sync", folder });
        SyncRunner runner = SyncRuntime.getDefault().getRunners().stream()
                .filter(r -> r.syncElement.getGroupName().endsWith(local.getName())).findFirst().get();
        // Polls up to 5 seconds for the runner to report the held database as its problem.
        for (int i = 0; i < 100 && runner.getProblem() == null; i++) {
            Thread.sleep(50);
        }
        // Each set-up attempt (a queued session ends the wait between them) keeps one listener on
        // the node, and the replaced backup's runner left none.
        for (int i = 0; i < 2; i++) {
            runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(FolderSyncTest.class)));
            Thread.sleep(500);
        }
        assertEquals(1, runner.syncElement.getNode().getListeners().stream().filter(l -> l instanceof SyncThreadListener).count());

        // Closing the other handle frees the database; the next handler lets the runner finish
        // set-up and record a first run within about 10 seconds.
        other.close();
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(FolderSyncTest.class)));
        for (int i = 0; i < 200 && runner.syncElement.getLastRun() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(runner.syncElement.getLastRun() != null);
    }

    @Test
    public void aFileIsInProgressWhileItIsSynced() throws Exception {
        File local = Files.createTempDirectory("big").toFile();
        SyncRunner runner = sync(local);
        // Moved in, so the folder watcher marks it modified once, before the run.
        File big = new File(local, "big.bin");
        // The 2 << 20 = 2,097,152-byte file is written to a temp file and then moved in, so it
        // appears in the folder complete in one step.
        Files.move(Files.write(Files.createTempFile("big", ".bin"), new byte[2 << 20]), big.toPath());
        BackupStatusManager status = SyncRuntime.getDefault().getBackupStatus();
        // Polls up to 5 seconds for the watcher to mark it MODIFIED_SYNC before the run is
        // started.
        for (int i = 0; i < 100 && status.getStatus(big.getPath()) != BackupStatus.MODIFIED_SYNC; i++) {
            Thread.sleep(50);
        }
        // A file new on the device comes down in the same run, after it.
        File dev = new File(local, "dev.bin");
        // A file of the same size is written straight into the device folder, so the same run
        // downloads it.
        File devCopy = Files.write(new File(root, "docs/" + local.getName() + "/dev.bin").toPath(), new byte[2 << 20]).toFile();
        // Read before the handler is set, as in runAgain, so the wait below sees this run's end.
        Long last = runner.syncElement.getLastRun();
        runner.setEventHandler(new LoggingTask(org.slf4j.LoggerFactory.getLogger(FolderSyncTest.class)));
        java.util.List<BackupStatus> inProgress = java.util.Arrays.asList(BackupStatus.IN_PROGRESS_SYNC, BackupStatus.IN_PROGRESS_SYNC);
        // The upload of big.bin is checked before the download of dev.bin, matching the order the
        // run sends them in; each check must return IN_PROGRESS_SYNC twice.
        assertEquals(inProgress, BackupTest.statusWhileSent(big, big, new File(root, "docs/" + local.getName() + "/big.bin")));
        assertEquals(inProgress, BackupTest.statusWhileSent(dev, devCopy, dev));
        for (int i = 0; i < 200 && last.equals(runner.syncElement.getLastRun()); i++) {
            Thread.sleep(50);
        }
        // The run's own download is no local change: synchronized after the run.
        for (int i = 0; i < 200 && status.getStatus(local.getPath()) != BackupStatus.SYNCHRONIZED; i++) {
            Thread.sleep(50);
        }
        // The extra 500 ms gives any watcher event caused by the download time to change a status
        // before the final check.
        Thread.sleep(500);
        for (File file : new File[] { big, dev, local }) {
            assertEquals(file.getName(), BackupStatus.SYNCHRONIZED, status.getStatus(file.getPath()));
        }
    }

    @Test
    public void aMoveBesideADeletionOfTheSameSizeAndTimeIsNotPairedWithIt() throws Exception {
        File local = Files.createTempDirectory("pair").toFile();
        File device = new File(root, "docs/" + local.getName());
        device.mkdirs();
        for (String name : new String[] { "a.txt", "mv.txt" }) {
            // Each device file gets two bytes of content and the same fixed modification time, so
            // a.txt and mv.txt match in size and time.
            Files.write(new File(device, name).toPath(), name.substring(0, 2).getBytes());
            new File(device, name).setLastModified(1500000000000L);
        }
        SyncRunner runner = sync(local);
        assertArrayEquals("mv".getBytes(), Files.readAllBytes(new File(local, "mv.txt").toPath()));

        // Deleting a.txt and moving mv.txt in the same run gives a deletion and a move that look
        // alike; the local result must hold mv.txt's content under moved/ and neither old name.
        new File(device, "a.txt").delete();
        new File(device, "moved").mkdir();
        assertTrue(new File(device, "mv.txt").renameTo(new File(device, "moved/mv.txt")));
        // Two runs, so the expected state must still hold after a run that saw no new change.
        runAgain(runner);
        runAgain(runner);
        assertArrayEquals("mv".getBytes(), Files.readAllBytes(new File(local, "moved/mv.txt").toPath()));
        assertFalse(new File(local, "a.txt").exists() || new File(local, "mv.txt").exists());
    }

    @Test
    public void filesTheFilterExcludesStayOnBothSides() throws Exception {
        File local = Files.createTempDirectory("filter").toFile();
        File device = new File(root, "docs/" + local.getName());
        Files.write(new File(local, "old.log").toPath(), "old".getBytes());
        SyncRunner runner = sync(local);
        assertTrue(new File(device, "old.log").exists());

        // Logs are left out from now on: one deleted on the device stays locally, new ones stay on their side.
        assertEquals("sync set on lanladex-nas/docs/" + local.getName(),
                ClientApplication.getInstance().execute(new String[] { "sync", "lanladex-nas/docs/" + local.getName(), "*.log" }));
        new File(device, "old.log").delete();
        Files.write(new File(local, "new.log").toPath(), "new".getBytes());
        Files.write(new File(device, "device.log").toPath(), "device".getBytes());
        // Two runs, as above, so a log file must not cross over on the later run either.
        runAgain(runner);
        runAgain(runner);
        assertTrue(new File(local, "old.log").exists() && new File(local, "new.log").exists() && new File(device, "device.log").exists());
        assertFalse(new File(device, "old.log").exists() || new File(device, "new.log").exists() || new File(local, "device.log").exists());
    }

    @Test
    public void changeDetectionFollowsAFileMovedOrDeletedOnTheDevice() throws Exception {
        File local = Files.createTempDirectory("moves").toFile();
        File device = new File(root, "docs/" + local.getName());
        Files.write(new File(local, "m.txt").toPath(), "move me".getBytes());
        Files.write(new File(local, "d.txt").toPath(), "delete me".getBytes());
        SyncRunner runner = sync(local);
        assertTrue(new File(device, "m.txt").exists());

        new File(device, "moved").mkdir();
        assertTrue(new File(device, "m.txt").renameTo(new File(device, "moved/m.txt")));
        new File(device, "d.txt").delete();
        // The names the run moved are kept for the set comparison below.
        java.util.List<String> moved = runAgain(runner);
        assertArrayEquals("move me".getBytes(), Files.readAllBytes(new File(local, "moved/m.txt").toPath()));
        assertFalse(new File(local, "m.txt").exists());
        assertFalse(new File(local, "d.txt").exists());
        // The moved file was moved locally, not downloaded again; nothing else was transferred.
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("moved/m.txt", "d.txt")), new java.util.HashSet<String>(moved));
        // A further run with nothing changed moves nothing.
        assertEquals(java.util.Collections.emptyList(), runAgain(runner));
    }
}
