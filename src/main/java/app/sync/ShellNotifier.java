/*
 * Tells the Windows shell, through Shell32's SHChangeNotify, when a file is updated or deleted or
 * when file associations change, so the shell can refresh what it shows. Whether notifying is
 * enabled comes from OverlayIconRegistry, and the refresh delay comes from configuration.
 */
package app.sync;

import com.lanladex.system.windows.jna.Shell32Library;

import java.io.File;

public class ShellNotifier implements BackupPrefs {

    @Override
    public void notifyFileChanged(File file) {
        int event = 0x2000;    // SHCNE_UPDATEITEM
        int flags = 0x1005;    // SHCNF_PATHW | SHCNF_FLUSH
        String path = file.getAbsolutePath();
        Shell32Library.INSTANCE.SHChangeNotify(event, flags, path, null);
    }

    @Override
    public void notifyAssociationsChanged() {
        int event = 0x8000000;  // SHCNE_ASSOCCHANGED
        int flags = 0x10000;    // SHCNF_NOTIFYRECURSIVE
        // Association changes apply to the whole shell rather than one item, so no path is passed.
        String path = null;
        Shell32Library.INSTANCE.SHChangeNotify(event, flags, path, null);
    }

    @Override
    public void notifyFileDeleted(File file) {
        int event = 0x4;        // SHCNE_DELETE
        int flags = 0x1005;     // SHCNF_PATHW | SHCNF_FLUSH
        String path = file.getAbsolutePath();
        Shell32Library.INSTANCE.SHChangeNotify(event, flags, path, null);
    }

    @Override
    public boolean isEnabled() {
        return OverlayIconRegistry.isEnabled();
    }

    @Override
    public int getRefreshDelay() {
        return hasExtendedDelay() ? 200 : 100;
    }

    private static boolean hasExtendedDelay() {
        // The setting is looked up through the service locator on every call, not cached in this
        // class.
        AppContext appContext = AppContext.getInstance();
        ConfigSettings settings = appContext.getServiceLocator()
                .getService(ConfigSettings.class);
        return settings.useExtendedDelay();
    }
}
