/*
 * Launches the client once for the whole class and fires job and login events on the default
 * EventBus. It then checks the status level either as the status line shows it, read on the
 * display thread, or as STATUS_CHANGED events publish it. Both tests share the one running program
 * and bus, and each ends with a logout that brings the status back to Normal.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanladex.loader2.Launcher;

/** The application status StatusService computes from the bus's events, on the status line. */
public class StatusTest {

    /** A job as its events carry it: active, readable, tracked and idle. */
    static class StubJob extends BackupInfoImpl {
        StubJob() { super(new java.io.File("job"), null); }
        public boolean isActive() { return true; }
        public String getName() { return "job"; }
        public Object getNode() { return this; }
        public boolean isUploading() { return false; }
        public boolean isDownloading() { return false; }
        public boolean isInitialized() { return true; }
        public boolean isPaused() { return false; }
        public boolean isBusy() { return false; }
        public boolean isTracked() { return true; }
    }

    private final EventBus bus = EventBus.getDefault();

    @BeforeClass
    public static void start() throws Exception {
        Launcher.launch(new String[] { Files.createTempDirectory("base").toString() });
    }

    @AfterClass
    public static void stop() {
        ClientApplication.getInstance().stop();
    }

    private static String statusLine() {
        String[] text = new String[1];
        // The widget tree may only be read on the display thread, so the search runs inside
        // syncExec and hands its text out through the array.
        ServiceLocator.getDisplay().syncExec(() -> text[0] = find(ClientApplication.getInstance().getShell()));
        return text[0];
    }

    /**
     * Depth-first search for the first StatusPanel. Once a child has yielded text, later siblings
     * are passed over, and a tree without a panel gives null.
     */
    private static String find(Control control) {
        if (control instanceof StatusPanel) {
            return ((StatusPanel) control).statusView.label.getText();
        }
        String text = null;
        for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
            text = text != null ? text : find(child);
        }
        return text;
    }

    private static void waitForStatusLine(String expected) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, because the label changes after the
        // event is fired; the final assert then fails with the last text seen.
        for (int i = 0; i < 100 && !expected.equals(statusLine()); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, statusLine());
    }

    @Test
    public void theStatusLineShowsWarningAfterAFailureAndNormalAfterLogout() throws Exception {
        assertEquals("Status: Normal", statusLine());
        bus.fire(AppEvent.BACKUP_FAILED, this, new StubJob());
        waitForStatusLine("Status: Warning");
        bus.fire(AppEvent.USER_LOGGED_OUT, this);
        waitForStatusLine("Status: Normal");
    }

    @Test
    public void aFailureOutranksARunningBackupAndEachFailureIsPublished() throws Exception {
        BlockingQueue<Object[]> published = new LinkedBlockingQueue<Object[]>();
        // The listener keeps each publication's arguments: the level at index 0 and, as used
        // below, a StatusSnapshot at index 1.
        bus.register((event, source, args) -> published.add(args), new AppEvent[] { AppEvent.STATUS_CHANGED });
        StubJob backup = new StubJob(), first = new StubJob(), second = new StubJob();

        bus.fire(AppEvent.BACKUP_STARTED, this, backup);
        assertEquals(StatusLevel.BACKUP_IN_PROGRESS, next(published)[0]);
        bus.fire(AppEvent.SYNC_FAILED, this, first);
        // The failure outranks the backup that is still running.
        assertEquals(StatusLevel.WARNING, next(published)[0]);
        // The level stays WARNING, yet a failure forces a new publication, also when another
        // job event (the running backup started again) follows before the update.
        bus.fire(AppEvent.SYNC_FAILED, this, second);
        bus.fire(AppEvent.BACKUP_STARTED, this, backup);
        Object[] args = next(published);
        assertEquals(StatusLevel.WARNING, args[0]);
        // The snapshot lists both failed syncs, not just the latest.
        assertEquals(new HashSet<Object>(Arrays.asList(first, second)), ((StatusSnapshot) args[1]).getFailedSyncs());

        bus.fire(AppEvent.SYNC_FINISHED, this, first);
        bus.fire(AppEvent.SYNC_FINISHED, this, second);
        // With both failures finished, the level falls back to the backup still running, not to
        // Normal.
        assertEquals(StatusLevel.BACKUP_IN_PROGRESS, next(published)[0]);
        bus.fire(AppEvent.USER_LOGGED_OUT, this);
        assertEquals(StatusLevel.NORMAL, next(published)[0]);
    }

    private static Object[] next(BlockingQueue<Object[]> published) throws InterruptedException {
        // Waits at most five seconds per publication and fails instead of blocking when none
        // arrives.
        Object[] args = published.poll(5, TimeUnit.SECONDS);
        assertNotNull(args);
        return args;
    }
}
