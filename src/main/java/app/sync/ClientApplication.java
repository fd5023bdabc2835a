package app.sync;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * The application object: it owns the services and the main window, and runs typed commands.
 * The window runs its own UI thread, so execute answers while it is open; the program ends when
 * the window closes.
 */
public class ClientApplication implements CommandHost {
    static final String TITLE = "Lanladex";
    private static final Logger log = LoggerFactory.getLogger(ClientApplication.class);

    private static ClientApplication instance;

    private final IApplicationInfo info;
    private final ServiceLocatorImpl services;
    private final Map<String, ConsoleCommand> commands = new HashMap<String, ConsoleCommand>();
    private Display display;
    private Shell shell;
    private Thread uiThread;
    private MainWindow mainWindow;
    private DeviceDiscovery deviceDiscovery;
    private DeviceManager deviceManager;
    private final Invitations invitations = new Invitations();
    private final UploadCache uploadCache = new UploadCache();

    public ClientApplication(IApplicationInfo info, ServiceLocatorImpl services) {
        this.info = info;
        this.services = services;
        // Static initialisers read the services through these facades, so they come first.
        ServiceLocator.install(services);
        AppContext.install(services);
        instance = this;
        commands.put("info", new InfoCommand(this));
        commands.put("download", new DownloadCommand(new ErrorReporter(null, null)));
        for (String folderCommand : new String[] { "access", "backup", "sync" }) {
            commands.put(folderCommand, new FolderCommand(folderCommand));
        }
    }

    public static ClientApplication getInstance() {
        return instance;
    }

    /** Opens the main window and returns once it is shown. */
    public void start(String[] args) {
        // The native client reads the ConfigSettings service, which the installed locator holds.
        deviceDiscovery = new DeviceDiscovery();
        AppContext.nodes().register(new AccountTypeHandler());
        AppContext.nodes().register(new FolderTypeHandler());
        deviceManager = new DeviceManager(new NasAccountManager(deviceDiscovery));
        StatusService.init(EventBus.getDefault());
        AppRuntime.getInstance().setRunning(true);
        final CountDownLatch opened = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        uiThread = new Thread(new Runnable() {
            public void run() {
                try {
                    openMainWindow();
                }
                catch (Throwable e) {
                    failure[0] = e;
                    return;
                }
                finally {
                    opened.countDown();
                }
                runEventLoop();
            }
        }, "UI");
        uiThread.start();
        try {
            opened.await();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("Cannot open the main window", failure[0]);
        }
        checkComponents();
        try {
            // The runners of the sync and backup folders the settings hold.
            SyncRuntime.getDefault().start(0);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The start-up component check: sets up the virtual drive (offering its driver's update) and
     * offers the Explorer overlay icons when they need installing or updating.
     */
    private void checkComponents() {
        FileSystemIntegrationProvider integrationProvider = (FileSystemIntegrationProvider) services.getService(FileSystemIntegrationProvider.class);
        offer((ComponentInstallation) integrationProvider.checkForPartialInstallation(info));
        integrationProvider.getIntegration(info);
        offer((ComponentInstallation) ((Navigable) services.getService(Navigable.class)).getNavigationTarget());
    }

    /** Asks whether to install component; if so, installs it behind a progress dialog. */
    private void offer(final ComponentInstallation component) {
        if (component == null) {
            return;
        }
        display.asyncExec(new Runnable() {
            public void run() {
                String name = component.getComponentName();
                if (!ServiceLocator.getDialogs().confirm(shell, name,
                        "Install " + name + " " + component.getAvailableVersion() + "?")) {
                    return;
                }
                final ProgressDialog progress = new ProgressDialog(shell, null, "Installing " + name + "...");
                Workers.backgroundExecutor.execute(new Runnable() {
                    public void run() {
                        Exception failure = null;
                        try {
                            component.install(new ProgressAdapter());
                        }
                        catch (Exception e) {
                            log.warn("Installing " + name + " failed", e);
                            failure = e;
                        }
                        final Exception error = failure;
                        display.asyncExec(new Runnable() {
                            public void run() {
                                progress.close();
                                if (error != null) {
                                    ServiceLocator.getDialogs().showError(shell, name,
                                            component.getErrorMessage() + "\n" + error);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void openMainWindow() {
        display = new Display();
        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText(TITLE);
        ServiceLocator.installUi(display, new SwtDialogs(shell));
        ServiceLocator.setReady(true);
        mainWindow = new MainWindow(shell);
        shell.setSize(800, 600);
        shell.open();
    }

    private void runEventLoop() {
        while (!shell.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            catch (RuntimeException e) {
                // A failing task must not end the event loop, which would leave the window dead.
                log.error("Error in the user interface", e);
            }
        }
        display.dispose();
        // The device sessions' worker threads would otherwise keep the program running.
        deviceDiscovery.executor.shutdown();
        try {
            AppContext.getStore().save();
        }
        catch (InterruptedException | PersistenceException e) {
            log.warn("The application state was not saved", e);
        }
    }

    /** Runs the typed command args[0] with the other words as its arguments; returns what it prints. */
    public String execute(String[] args) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true);
        ConsoleCommand command = args.length == 0 ? null : commands.get(args[0]);
        if (command == null) {
            out.println("Unknown command: " + (args.length == 0 ? "" : args[0]));
        }
        else {
            command.execute(out, Arrays.copyOfRange(args, 1, args.length));
        }
        return bytes.toString().stripTrailing();
    }

    /** Closes the main window, which ends the program. */
    public void stop() {
        AppRuntime.getInstance().setRunning(false);
        try {
            SyncRuntime.getDefault().stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (display == null || display.isDisposed()) {
            return;
        }
        display.syncExec(new Runnable() {
            public void run() {
                shell.dispose();
            }
        });
        if (Thread.currentThread() != uiThread) {
            try {
                uiThread.join();
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    MainWindow getMainWindow() {
        return mainWindow;
    }

    Shell getShell() {
        return shell;
    }

    /** The one device discovery, under the names its callers use. */
    /** Puts text on the clipboard. */
    public void copy(String text) {
        org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(ServiceLocator.getDisplay());
        clipboard.setContents(new Object[] { text },
                new org.eclipse.swt.dnd.Transfer[] { org.eclipse.swt.dnd.TextTransfer.getInstance() });
        clipboard.dispose();
    }

    /** The local upload cache of the backups. */
    public UploadCache getCache() {
        return uploadCache;
    }

    /** Explains device errors; none is known here, so there is no resolver. */
    public ErrorResolver getResolver() {
        return null;
    }

    public DeviceDiscovery getDeviceDiscovery() {
        return deviceDiscovery;
    }

    public DeviceDiscovery getDeviceRegistry() {
        return deviceDiscovery;
    }

    public DeviceDiscovery getDiscovery() {
        return deviceDiscovery;
    }

    /** The logged-in user's tree (getNodeSpec). */
    public NodeTree getConfig() {
        return AppContext.session().tree();
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public Invitations getInvitations() {
        return invitations;
    }

    /** Runs the load step of the device settings window off the UI thread and waits for it. */
    public void show(Shell parent, ConfigureCallback load) throws InterruptedException {
        FutureTask<Object> task = new FutureTask<Object>(load, null);
        Workers.backgroundExecutor.execute(task);
        try {
            task.get();
        }
        catch (ExecutionException e) {
            throw new IllegalStateException("Cannot load the device settings", e.getCause());
        }
    }

    /** Opens the device settings window on settings. */
    public void show(Shell parent, ConfigureDeviceDialog settings) {
        ServiceLocator.getDialogs().showDeviceSettings(parent, settings);
    }
}
