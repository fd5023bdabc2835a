/*
 * Reads the Windows registry to decide whether the Explorer overlay-icon component is installed,
 * enabled and current. needsUpdate returns false when the user setting is off. It returns true
 * when the installed DLL or its version can't be found. Otherwise it compares the DLL's version
 * with the fixed version.
 */
package app.sync;

import com.roxes.win32.Registry;
import com.roxes.win32.Win32Exception;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverlayIconRegistry {
  private static final Logger log = LoggerFactory.getLogger(OverlayIconRegistry.class);

  private OverlayIconRegistry() {
  }

  private static boolean isUpToDate(String installedVersionStr) {
    if (installedVersionStr == null)
      return false;
    String[] upToDateVersion = "1.0.0.2".split("\\.");
    String[] installedVersion = installedVersionStr.split("\\.");
    if (upToDateVersion.length != 4 || installedVersion.length != 4)
      return false;
    for (int i=0; i<4; i++) {
      if (Integer.parseInt(upToDateVersion[i]) > Integer.parseInt(installedVersion[i]))
        return false;
      if (Integer.parseInt(upToDateVersion[i]) < Integer.parseInt(installedVersion[i]))
        break;
    }
    return true;
  }
  
  public static boolean needsUpdate() {
    if (!isSettingEnabled())
      return false;

    File dllFile = getInstallFile();
    if (dllFile == null || !dllFile.exists())
      return true;

    String version = FileVersions.readVersion(dllFile);
    if (version == null)
      return true;
    return !isUpToDate(version);
  }

  /**
   * Returns null when the uninstall key or its InstallLocation value can't be read.
   */
  private static File getInstallFile() {
    Registry registry;
    try {
      // HKEY_LOCAL_MACHINE
      registry = new Registry(
          -2147483646,
          "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex OverlayIcons");
      String installLocation = registry.getStringValue("InstallLocation");
      return new File(installLocation, "OverlayIcon.dll");
    } catch (Win32Exception x) {
      return null;
    }
  }

  /**
   * A missing registry value counts as enabled, and the miss is logged.
   */
  public static boolean isSettingEnabled() {
    try {
      // HKEY_CURRENT_USER
      Registry registry = new Registry(
          -2147483647,
          "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex");
      return registry.getBooleanValue("OverlayIcons");
    } catch (Win32Exception x) {
      log.info("Registry key OverlayIcons not found");
      return true;
    }
  }

  public static boolean isInstalled() {
    File installFile = getInstallFile();
    if (installFile == null)
      return false;
    else
      return installFile.exists();
  }

  /**
   * Requires both an existing DLL file and the user setting.
   */
  public static boolean isEnabled() {
    if (isInstalled() && isSettingEnabled())
      return true;
    else
      return false;
  }
}
