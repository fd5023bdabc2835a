package cbfs;

/**
 * Stand-in for the commercial CBFS virtual-drive kit (a Windows kernel driver and its Java
 * binding), which these machines can't have. There is no driver: asking for a module's version
 * fails to link, as it does where the driver isn't installed; the calls that tell a mounted
 * drive about changes have no drive to tell.
 */
public class CallbackFileSystem {

  /** The installed version of a driver module, as "a.b.c.d". */
  public static String getModuleVersion(long module) {
    throw new UnsatisfiedLinkError("CBFS driver not installed");
  }

  /** Tells the drive that a directory's listing changed (1 added, 2 removed, 3 modified). */
  public void notifyDirectoryChange(String directory, int change) {
  }

  /** Keeps a long-running callback from timing out. */
  public void resetTimeout(int milliseconds) {
  }
}
