/*
 * Creates each known service on its first request and returns that same instance on every later
 * request, so callers share one object per service type. The constructor loads native support
 * before any service is made. getService picks the service by comparing the requested class
 * object. A class it does not know gives null. Because the method is synchronized, the creation
 * and the caching of each instance happen under one lock.
 */
package app.sync;

import com.sun.jna.Native;
import com.lanladex.system.windows.WindowsDeviceMonitor;
import com.lanladex.system.windows.jna.Win32Options;

public class ServiceLocatorImpl
implements ServiceLocatorContract {

    /**
     * Each field caches one service and stays null until that service is first requested. The
     * fields are only read and written inside the synchronized getService.
     */
    private Settings settings;
    private ConfigSettings preferences;
    private Clock clock;
    private FileSystem fileSystem;
    private FileSystemIntegrationProvider integrationProvider;
    private Navigable windowManager;
    private ActionService registry;
    private Logger2 logger;
    private FileWatcher fileWatcher;
    private FileSystemChecks fileSystemChecks;
    private BackupPrefs shellNotifier;
    private WindowsDeviceMonitor deviceMonitor;

    public ServiceLocatorImpl() {
        // Forces JNA's native library to load early; the result is not used.
        Native.isProtected();
        Win32Options.install();
    }

    /**
     * The match uses ==, so only the exact interface class listed here is found; asking for an
     * implementation class or a subtype falls through to null. Two calls for Clock.class, even
     * from two threads, both get the single ClockImpl made by the first call.
     */
    @Override
    public synchronized Object getService(Class serviceClass) {
        if (serviceClass == Settings.class) {
            if (settings == null)
                settings = new SettingsImpl();
            // The raw Class parameter makes the return type Object; cast checks at run time that
            // the cached instance has the requested type.
            return serviceClass.cast(settings);
        }
        else if (serviceClass == ConfigSettings.class) {
            if (preferences == null)
                preferences = new PreferencesImpl();
            return serviceClass.cast(preferences);
        }
        else if (serviceClass == Clock.class) {
            if (clock == null)
                clock = new ClockImpl();
            return serviceClass.cast(clock);
        }
        else if (serviceClass == FileSystem.class) {
            if (fileSystem == null)
                fileSystem = new FileSystemImpl();
            return serviceClass.cast(fileSystem);
        }
        else if (serviceClass == FileSystemIntegrationProvider.class) {
            if (integrationProvider == null)
                integrationProvider = new FileSystemIntegrationProviderImpl();
            return serviceClass.cast(integrationProvider);
        }
        else if (serviceClass == Navigable.class) {
            if (windowManager == null)
                windowManager = new ExplorerIntegrationFactory();
            return serviceClass.cast(windowManager);
        }
        else if (serviceClass == ActionService.class) {
            if (registry == null)
                registry = new ActionServiceImpl();
            return serviceClass.cast(registry);
        }
        else if (serviceClass == Logger2.class) {
            if (logger == null)
                logger = new LoggerImpl();
            return serviceClass.cast(logger);
        }
        else if (serviceClass == FileWatcher.class) {
            if (fileWatcher == null)
                fileWatcher = new FileWatcherImpl();
            return serviceClass.cast(fileWatcher);
        }
        else if (serviceClass == FileSystemChecks.class) {
            if (fileSystemChecks == null)
                fileSystemChecks = new FileSystemChecksImpl();
            return serviceClass.cast(fileSystemChecks);
        }
        else if (serviceClass == BackupPrefs.class) {
            // The BackupPrefs service is a ShellNotifier, kept in the field named shellNotifier.
            if (shellNotifier == null)
                shellNotifier = new ShellNotifier();
            return serviceClass.cast(shellNotifier);
        }
        else if (serviceClass == DeviceMonitorContract.class) {
            // The monitor is started once, when it is created; later requests get the same
            // instance without another start.
            if (deviceMonitor == null) {
                deviceMonitor = new WindowsDeviceMonitor();
                deviceMonitor.start();
            }
            return serviceClass.cast(deviceMonitor);
        }
        // Callers must handle null for any class not matched above.
        return null;
    }

}
