package app.sync;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Static access to the program's services.
 */
public class ServiceLocator {
    private static ServiceLocatorContract locator;
    private static Display display;
    private static DialogCallbacks dialogs;
    private static final UiNotifier NOTIFIER = new UiNotifier();
    private static final ViewRegistry VIEWS = new ViewRegistry();
    private static final ShellService SHELLS = new ShellService();
    private static final UiController CONTROLLER = new UiController();
    private static volatile boolean ready;

    private ServiceLocator() {
    }

    static void install(ServiceLocatorContract services) {
        locator = services;
    }

    public static <T> T get(Class<T> type) {
        return locator.getService(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    /** The application's services (getDeviceDiscovery). */
    public static ClientApplication getServices() {
        return ClientApplication.getInstance();
    }

    /** The application's services and screens (getDeviceManager, the device settings' show). */
    public static ClientApplication getInstance() {
        return ClientApplication.getInstance();
    }

    /** The session's device registry (getDeviceRegistry). */
    public static ClientApplication getSession() {
        return ClientApplication.getInstance();
    }

    /** The devices' context (getDiscovery). */
    public static ClientApplication getDevicesContext() {
        return ClientApplication.getInstance();
    }

    /** Installs the UI display and the dialogs of the main window. */
    static void installUi(Display uiDisplay, DialogCallbacks uiDialogs) {
        display = uiDisplay;
        dialogs = uiDialogs;
    }

    public static DialogCallbacks getDialogs() {
        return dialogs;
    }

    /** Reports an error that has no window of its own. */
    public static DialogCallbacks getErrorHandler() {
        return dialogs;
    }

    public static DialogCallbacks getDialogService() {
        return dialogs;
    }

    /** The display of the main window. */
    public static Display getDisplay() {
        return display;
    }

    // Runs a task on the UI thread of a display or widget, from any thread; each name below is
    // one of these three.

    /** Runs task later on the UI thread of display. */
    public static void execute(Display target, Runnable task) {
        target.asyncExec(task);
    }

    /** Runs task later on the UI thread of widget; not at all once widget is disposed. */
    public static void runAsync(final Widget widget, final Runnable task) {
        if (!widget.isDisposed()) {
            execute(widget.getDisplay(), new Runnable() {
                public void run() {
                    // The widget may be disposed by the time the task's turn comes.
                    if (!widget.isDisposed()) {
                        task.run();
                    }
                }
            });
        }
    }

    /** Runs task on the UI thread of widget and waits until it has run. */
    public static void runSync(Widget widget, Runnable task) {
        widget.getDisplay().syncExec(task);
    }

    public static void asyncExec(Runnable task) {
        execute(display, task);
    }

    public static void runAsync(Display target, Runnable task) {
        execute(target, task);
    }

    public static void runOnUi(Widget widget, Runnable task) {
        runAsync(widget, task);
    }

    public static void runOnControl(Widget widget, Runnable task) {
        runAsync(widget, task);
    }

    public static void runLater(Widget widget, Runnable task) {
        runAsync(widget, task);
    }

    public static void runWhen(Widget widget, Runnable task) {
        runAsync(widget, task);
    }

    public static void runWith(Widget widget, Runnable task) {
        runAsync(widget, task);
    }

    public static void runWithShell(Widget widget, Runnable task) {
        runAsync(widget, task);
    }

    /** Whether the main window is built and its services are set up. */
    public static boolean isReady() {
        return ready;
    }

    static void setReady(boolean value) {
        ready = value;
    }

    /** Whether the program shows the network storage devices. */
    public static boolean isDevicesEnabled() {
        return isNasEnabled();
    }

    /** Whether the devices' management (claim, welcome, folders) is offered. */
    public static boolean isNasEnabled() {
        return AppConfig.getInstance().getSettings().getNasSettings().isEnabled();
    }

    /** Whether the user may change the user name and password stored for a device. */
    public static boolean isCredentialsEditable() {
        return true;
    }

    /** Whether this is an internal build, which shows the device credentials (system property "internalBuild"). */
    public static boolean isInternalBuild() {
        return Boolean.getBoolean("internalBuild");
    }

    /** The open views that follow the settings: each is told when the device settings are saved. */
    public static ViewRegistry getRegistry() {
        return VIEWS;
    }

    public static ShellService getShellService() {
        return SHELLS;
    }

    /** The program's services, as pending actions get them. */
    public static ClientApplication getClient() {
        return getServices();
    }

    public static UiNotifier getNotifier() {
        return NOTIFIER;
    }

    public static UiController getUi() {
        return CONTROLLER;
    }

    public static UiController getController() {
        return CONTROLLER;
    }
}
