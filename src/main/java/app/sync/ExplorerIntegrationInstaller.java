/*
 * Installs the Windows Explorer integration. It downloads a fixed setup executable, checks it
 * against an expected digest and then runs it. When a restart is needed, the setup is launched
 * without waiting and a shutdown event is posted. Otherwise the setup is run through
 * ProcessRunner. Digest problems become IOExceptions, and the advertised version matches the one
 * OverlayIconRegistry checks against.
 */
package app.sync;

import java.io.File;
import java.io.IOException;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;

public class ExplorerIntegrationInstaller extends IntegrationInstaller {
  public ExplorerIntegrationInstaller() {
    super("Windows Explorer Integration", true, true);
  }

  @Override
  public void install(ListingSession monitor) throws IOException,
      InterruptedException, AuthenticationException {
    File setup = download(monitor,
        "http://cdn.vendor.example/files/OverlayIconSetup-1.0.0.2.exe",
        "OverlayIconSetup.exe", 342362);
    try {
      try {
        // The ExitCodeException handler covers both launch branches. When a tolerated return code
        // is caught, monitor.done() is skipped because the exception is thrown before it.
        checkFile(setup, "77b25442fb4f57f0505f8a7153b404a5");
        if (isLanladexRestartNeeded()) {
          Runtime.getRuntime().exec(
              new String[] { setup.getAbsolutePath() });
          AppState.post(new ShutdownEvent(false));
        } else {
          ProcessRunner.execute(setup.getAbsolutePath());
        }
        monitor.done();
      } catch (ExitCodeException x) {
        // return code 16 is tolerated
        if (x.getReturnCode() != 16) {
          throw x;
        }
      }
    } catch (NoSuchAlgorithmException x) {
      // initCause is needed because this IOException constructor takes no cause argument.
      throw (IOException) new IOException().initCause(x);
    } catch (DigestException e) {
      // When the digest check fails, the exception message asks the user to install the component
      // by hand.
      throw new IOException(
          "Invalid md5 hash. Please download and install the Windows Explorer Integration manually from http://cdn.vendor.example/files/OverlayIconSetup-1.0.0.2.exe.");
    }
  }

  @Override
  public InstallerType getInstallerType() {
    return InstallerType.DLL;
  }

  @Override
  public String getAvailableVersion() {
    return "1.0.0.2";
  }
}
