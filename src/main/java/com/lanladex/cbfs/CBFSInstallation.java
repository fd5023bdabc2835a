package com.lanladex.cbfs;

import java.io.File;
import java.io.IOException;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;

import app.sync.AuthenticationException;
import app.sync.AppState;
import app.sync.ClientConfig;
import app.sync.ComponentInstallation;
import app.sync.ComponentType;
import app.sync.ExitCodeException;
import app.sync.FatalStoreException;
import app.sync.Initializer;
import app.sync.InstallOptions;
import app.sync.ListingSession;
import app.sync.Messages;
import app.sync.ProcessRunner;
import app.sync.ProgressAdapter;
import app.sync.ShutdownEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for downloading, installing, or checking for CBFS.
 */
public class CBFSInstallation extends ComponentInstallation {

  private final static Logger log = LoggerFactory.getLogger(CBFSInstallation.class);

  private static final long serialVersionUID = 1L;

  static final String CBFS_SETUP_URL = "http://cdn.datavault.example/files/CBFSSetup-3.2.107.0.exe";
  private static final String LATEST_VERSION = "3.2.107.0";
  private static final long MODULE_TO_CHECK_FOR = 1L; // module whose installed version is queried
  private static final long FILESIZE = 1807824L;
  private static final String MD5 = "48167839695b6d34bd43bea8d897d3cb";
  private static final String INSTALLER_NAME = "CBFS";

  public CBFSInstallation(boolean checkForUpdate, boolean justCheckForUpdate) {
    super(INSTALLER_NAME, checkForUpdate, justCheckForUpdate);
  }

  /**
   * Simple constructor for installer. For checking for updates, use {@link #checkForUpdate()}
   */
  public CBFSInstallation(boolean checkForUpdate) {
    this(checkForUpdate, checkForUpdate);
  }

  @Override
  public boolean isLanladexRestartNeeded() {
    // a restart is always requested after installation
    return true;
  }

  @Override
  public String getAvailableVersion() {
    return LATEST_VERSION;
  }

  @Override
  public void install(ListingSession session) throws IOException, InterruptedException,
          AuthenticationException {
    File file = download(session, CBFS_SETUP_URL, "CBFSSetup.exe", FILESIZE);
    try {
      checkFile(file, MD5);

      if (isLanladexRestartNeeded()) {
        Runtime.getRuntime().exec(new String[] {file.getAbsolutePath(), "/RESTART_LANLADEX"});
        AppState.post(new ShutdownEvent(false));
      } else {
        ProcessRunner.execute(file.getAbsolutePath(), "/NOCHECK");
      }

      session.done();
    } catch (ExitCodeException e) {
      // return code 16 is not treated as a failure
      if (e.getReturnCode() != 16) {
        throw e;
      }
    } catch (NoSuchAlgorithmException e) {
      throw (IOException) new IOException().initCause(e);
    } catch (DigestException e) {
      throw new IOException(
              "Invalid md5 hash. Please download and install Datavault-CBFS manually from "
                      + CBFS_SETUP_URL + ".");
    }
  }

  @Override
  public ComponentType getType() {
    return ComponentType.CBFS;
  }

  @Override
  protected String getErrorMessage() {
    return Messages.getString("DokanSetupFacade.InstallManually", getComponentName());
  }

  /**
   * Returns a CBFS installation instance.
   * 
   * @param options
   *          install options, may be <code>null</code>
   * @return CBFS setup instance
   */
  public static ComponentInstallation createCBFSInstallation(InstallOptions options) {
    boolean update = options != null ? options.isUpdate() : false;
    return new CBFSInstallation(update);
  }

  /**
   * @return a CBFS installation object, if the current version needs to be updated, <code>null</code>
   *         otherwise
   */
  public static ComponentInstallation checkForUpdate() {
    ComponentInstallation result = null;
    try {
      String cbfsVersions = CBFSFileSystemIntegration
              .getVersion(MODULE_TO_CHECK_FOR);
      log.info("CBFS Versions: installed:" + cbfsVersions + "; expected: " + LATEST_VERSION);

      if (cbfsVersions != null && !isUpToDate(cbfsVersions)) {
        // CBFS needs update
        result = new CBFSInstallation(true, true);
      }
    } catch (LinkageError err) {
      // ignore, the CBFS native library could not be linked
    }

    return result;
  }

  /**
   * 
   * @param cbfsVersion
   *          dot separated version string, for example "3.0.0.33"
   * @return whether the given version is at least the current version
   */
  private static boolean isUpToDate(String cbfsVersion) {
    final int INTERESTING_LENGTH = 4;
    if (cbfsVersion == null)
      return false;

    String[] actual = LATEST_VERSION.split("\\.");
    String[] check = cbfsVersion.split("\\.");
    if (actual.length != INTERESTING_LENGTH || check.length != INTERESTING_LENGTH) {
      // version string was malformed in some way
      return false;
    } else {
      // compare the versions component by component
      for (int i = 0; i < INTERESTING_LENGTH; i++) {
        if (Integer.parseInt(actual[i]) > Integer.parseInt(check[i])) {
          return false; // expected cbfs version is newer
        } else if (Integer.parseInt(actual[i]) < Integer.parseInt(check[i])) {
          // if installed cbfs version is newer, then we can just finish at this point
          break;
        }
      }
    }

    return true;
  }

  public static void main(String[] args) throws IOException, InterruptedException,
          FatalStoreException, AuthenticationException {

    Initializer.init(new File("").getAbsolutePath(), ClientConfig.class);
    new CBFSInstallation(false, true).install(new ProgressAdapter());
  }
}
