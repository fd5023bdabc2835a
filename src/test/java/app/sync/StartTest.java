package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.lanladex.loader2.Launcher;
import com.lanladex.loader2.service.IApplication;

public class StartTest {

    private static boolean isOpen(final Shell shell) {
        final boolean[] open = new boolean[1];
        shell.getDisplay().syncExec(new Runnable() {
            public void run() {
                open[0] = shell.isVisible();
            }
        });
        return open[0];
    }

    @Test
    public void launcherStartsTheMainWindowAndAnswersTypedCommands() throws Exception {
        String base = Files.createTempDirectory("base").toString();
        IApplication app = Launcher.launch(new String[] { base });
        ClipboardService service = ClipboardService.getInstance();
        try {
            assertTrue(isOpen(service.getShell()));
            assertEquals("1.0.0", app.execute(new String[] { "info" }));
            assertEquals("Unknown command: nothing", app.execute(new String[] { "nothing", "at", "all" }));
            assertTrue(System.getProperty("java.vm.name").contains("64"));
        }
        finally {
            service.stop();
        }
        assertTrue(service.getShell().isDisposed());
    }

    @Test
    public void restoreAppStopsOnAnyTypedCommand() throws Exception {
        IApplication app = Launcher.launch(new String[] { "--restore", Files.createTempDirectory("base").toString() });
        Shell shell = ClipboardService.getInstance().getShell();
        assertTrue(isOpen(shell));
        assertEquals("", app.execute(new String[] { "anything" }));
        assertTrue(shell.isDisposed());
    }
}
