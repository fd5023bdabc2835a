/*
 * Starts the whole client through the Launcher and drives it by typed commands. The main window
 * must show, "info" and unknown commands get fixed replies, and stopping disposes the window.
 * Restore mode quits on any command, and every .png path quoted in the main sources must load as a
 * resource.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.lanladex.loader2.Launcher;
import com.lanladex.loader2.service.IApplication;

public class StartTest {

    private static boolean isOpen(final Shell shell) {
        // The one-element array carries the visibility out of the Runnable, which runs on the
        // display thread where SWT allows the query.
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
        ClientApplication service = ClientApplication.getInstance();
        try {
            assertTrue(isOpen(service.getShell()));
            assertEquals("1.0.0", app.execute(new String[] { "info" }));
            // Only the first word appears in the reply; the remaining arguments do not.
            assertEquals("Unknown command: nothing", app.execute(new String[] { "nothing", "at", "all" }));
            assertTrue(System.getProperty("java.vm.name").contains("64"));
        }
        finally {
            // Stopping in finally closes the window even when an assertion above fails.
            service.stop();
        }
        assertTrue(service.getShell().isDisposed());
    }

    @Test
    public void restoreAppStopsOnAnyTypedCommand() throws Exception {
        IApplication app = Launcher.launch(new String[] { "--restore", Files.createTempDirectory("base").toString() });
        Shell shell = ClientApplication.getInstance().getShell();
        assertTrue(isOpen(shell));
        assertEquals("", app.execute(new String[] { "anything" }));
        assertTrue(shell.isDisposed());
    }

    /** Every image path the code names is a resource of the program, the alternate edition's icons too. */
    @Test
    public void everyImageTheCodeLoadsIsThere() throws Exception {
        // One Matcher is reset onto each file's text; ISO-8859-1 maps every byte to a character,
        // so no source file can fail to decode.
        Matcher image = Pattern.compile("\"([\\w/]+\\.png)\"").matcher("");
        int found = 0;
        for (Path file : Files.walk(Paths.get("src/main/java")).filter(Files::isRegularFile).toArray(Path[]::new)) {
            for (image.reset(Files.readString(file, StandardCharsets.ISO_8859_1)); image.find(); found++) {
                new ImageLoader(image.group(1)).readData();
            }
        }
        // The count guards against a scan that matched nothing and so passed without loading a
        // single image.
        assertTrue(found > 30);
    }
}
