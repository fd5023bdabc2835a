package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * The file-system integration (the virtual drive) and its installation.
 */
public interface FileSystemIntegrationProvider {
    FileSystemIntegration getIntegration(IApplicationInfo appInfo);

    FileSystemIntegration getCurrentIntegration();

    Installation getInitialInstallationSetup(IApplicationInfo appInfo);

    Installation createInstallation(InstallationSetup installationSetup);

    /** An installation that updates an outdated one, or null. */
    Installation checkForPartialInstallation(IApplicationInfo appInfo);
}
