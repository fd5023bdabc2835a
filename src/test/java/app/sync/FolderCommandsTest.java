package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import org.junit.Test;

import com.lanladex.loader2.Launcher;
import com.lanladex.loader2.service.IApplication;

public class FolderCommandsTest {

    @Test
    public void typedFolderCommandsApplyToTheirFolder() throws Exception {
        IApplication app = Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
        ClipboardService service = ClipboardService.getInstance();
        try {
            assertEquals("Not logged in", app.execute(new String[] { "access", "lanladex-nas/share/docs", "com.lanladex.sync" }));
            AppContext.login(new NodeSpec((byte) 40, 7, 0));
            String folder = "lanladex-nas/share/docs";
            // Access needs exactly one backup of the folder, as the command says.
            assertEquals("Setting access on a folder without backup info is not yet supported",
                    app.execute(new String[] { "access", folder, "com.lanladex.sync" }));
            assertEquals(folder + " has no backup", app.execute(new String[] { "sync", folder, "*.tmp" }));

            assertEquals("backup set on " + folder, app.execute(new String[] { "backup", folder, "*.bak" }));
            FolderContext context = FolderContext.forPath(AppContext.session(), folder);
            FolderBackupTask backup = (FolderBackupTask) AppContext.nodes()
                    .getNode(null, context.getSyncInfo().getDeviceId()).getMessage();
            assertEquals("*.bak", ((PatternFilter) backup.getBackupFilter().getFirstList().get(0)).getPattern());
            assertNull(backup.getSyncFilter());

            assertEquals("sync set on " + folder, app.execute(new String[] { "sync", folder, "*.tmp", "cache" }));
            assertEquals(2, backup.getSyncFilter().getFirstList().size());
            assertEquals("cache", ((PatternFilter) backup.getSyncFilter().getFirstList().get(1)).getPattern());

            assertEquals("access set on " + folder, app.execute(new String[] { "access", folder, "com.lanladex.sync" }));
            assertEquals("com.lanladex.sync", context.getAccess(AccessRights.PRINCIPAL));
            // Another folder is untouched.
            assertNull(FolderContext.forPath(AppContext.session(), "lanladex-nas/share/other").getSyncInfo());
        }
        finally {
            service.stop();
        }
    }
}
