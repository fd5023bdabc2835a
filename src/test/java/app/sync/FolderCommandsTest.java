/*
 * Exercises the typed folder commands "access", "backup" and "sync" against a temporary SFTP root
 * and home directory, plus the batch runner's failure on a command it cannot write. The first test
 * sets system properties before launching, waits for discovery to initialize a device, logs in,
 * and then issues commands in an order where each depends on the one before. Access is refused
 * until a backup exists, backup sets a filter and marks a local file BACKED, sync adds a second
 * filter list to the same task, and access then succeeds. The second test expects BatchRunner.run
 * to throw a RuntimeException whose cause is a BatchException.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.lanladex.loader2.Launcher;
import com.lanladex.loader2.service.IApplication;

public class FolderCommandsTest {

    @Test
    public void typedFolderCommandsApplyToTheirFolder() throws Exception {
        // The SFTP root and port properties are set before Launcher.launch, which reads them;
        // share/docs is the folder the test configures and share/other must stay unconfigured.
        File root = Files.createTempDirectory("device").toFile();
        System.setProperty("lanladex.sftp.root", root.getPath());
        System.setProperty("lanladex.sftp.port", "2222");
        new File(root, "share/docs").mkdirs();
        new File(root, "share/other").mkdirs();
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        File local = new File(home, "docs/a.txt");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "alpha".getBytes());
        IApplication app = Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        ClientApplication service = ClientApplication.getInstance();
        try {
            // Before any log-in the command is answered with "Not logged in", whatever the folder.
            assertEquals("Not logged in", app.execute(new String[] { "access", "lanladex-nas/share/docs", "com.lanladex.sync" }));
            DeviceDiscovery discovery = ServiceLocator.getServices().getDeviceDiscovery();
            // Polls up to 100 times at 100 ms, about 10 seconds, for discovery to initialize a
            // device; get(0) below throws if none appeared.
            for (int i = 0; i < 100 && discovery.getInitializedDevices().isEmpty(); i++) {
                Thread.sleep(100);
            }
            ((NasDevice) discovery.getInitializedDevices().get(0)).setupDevice("admin", "secret", "Office NAS");
            // From here on the session is logged in, so replies come from the commands themselves
            // rather than the log-in check above.
            AppContext.login(new NodeSpec((byte) 40, 7, 0));
            String folder = "lanladex-nas/share/docs";
            // Access needs exactly one backup of the folder, as the command says.
            assertEquals("Setting access on a folder without backup info is not yet supported",
                    app.execute(new String[] { "access", folder, "com.lanladex.sync" }));

            // Right after log-in the device's share list still loads: the command waits for it,
            // and the folder's backup runs and gives its paths a status.
            assertEquals("backup set on " + folder, app.execute(new String[] { "backup", folder, "*.bak" }));
            // Polls up to 100 × 50 ms for the backup to mark a.txt BACKED, then asserts it, so a
            // slow backup fails the assertion instead of hanging.
            BackupStatusManager status = SyncRuntime.getDefault().getBackupStatus();
            for (int i = 0; i < 100 && status.getStatus(local.getPath()) != BackupStatus.BACKED; i++) {
                Thread.sleep(50);
            }
            assertEquals(BackupStatus.BACKED, status.getStatus(local.getPath()));
            // An unknown path and a folder without a backup get two distinct refusals; sync needs
            // the folder's backup first.
            assertEquals("No such file or folder: lanladex-nas/share/none", app.execute(new String[] { "backup", "lanladex-nas/share/none" }));
            assertEquals("lanladex-nas/share/other has no backup", app.execute(new String[] { "sync", "lanladex-nas/share/other", "*.tmp" }));

            // The FolderBackupTask is reached through the node addressed by the folder's sync info
            // device id, and the later sync command changes this same object, which is why
            // getSyncFilter is read again after it.
            FolderContext context = FolderContext.forPath(AppContext.session(), folder);
            FolderBackupTask backup = (FolderBackupTask) AppContext.nodes()
                    .getNode(null, context.getSyncInfo().getDeviceId()).getMessage();
            // "*.bak" is the first entry of the backup filter's first list, and no sync filter
            // exists until the sync command runs.
            assertEquals("*.bak", ((PatternFilter) backup.getBackupFilter().getFirstList().get(0)).getPattern());
            assertNull(backup.getSyncFilter());

            // A typed pattern with the "<regex>" prefix is a regex.
            assertEquals("sync set on " + folder, app.execute(new String[] { "sync", folder, "*.tmp", "<regex>raw/.*\\.cr2" }));
            // Two typed patterns give two entries, "*.tmp" at index 0 and the regex at index 1,
            // stored without its "<regex>" prefix and with isRegex set.
            assertEquals(2, backup.getSyncFilter().getFirstList().size());
            PatternFilter regex = (PatternFilter) backup.getSyncFilter().getFirstList().get(1);
            assertTrue(regex.isRegex());
            assertEquals("raw/.*\\.cr2", regex.getPattern());

            assertEquals("access set on " + folder, app.execute(new String[] { "access", folder, "com.lanladex.sync" }));
            // The value given to access is read back under AccessRights.PRINCIPAL.
            assertEquals("com.lanladex.sync", context.getAccess(AccessRights.PRINCIPAL));
            // Another folder is untouched.
            assertNull(FolderContext.forPath(AppContext.session(), "lanladex-nas/share/other").getSyncInfo());
        }
        finally {
            // stop runs even when an assertion fails, so the launched program does not outlive
            // this test.
            service.stop();
        }
    }

    @Test
    public void aBatchThatCannotBeWrittenFails() {
        // A command on a node that is not loaded.
        Command command = new Command() {
            public short getType() {
                return 0;
            }

            protected void execute(CommandContext ctx) {
            }
        };
        try {
            // A batch of one command on a node that is not loaded, run with a null first argument:
            // run must not return normally (fail() catches that) and must rethrow as a
            // RuntimeException wrapping a BatchException.
            new BatchRunner(null, new Batch[] { () -> new Command[] { command } }).run();
            fail();
        }
        catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof BatchException);
        }
    }
}
