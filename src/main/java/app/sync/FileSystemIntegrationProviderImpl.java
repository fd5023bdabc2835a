/*
 * Supplies the CBFS file system integration and its installation objects. getIntegration builds a
 * new integration on each call and stores it in a static field. getCurrentIntegration returns that
 * field, which is shared by all instances.
 */
package app.sync;

import com.lanladex.cbfs.CBFSFileSystemIntegration;
import com.lanladex.cbfs.CBFSInstallation;
import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Refers to the currently used file system backend.
 */
public class FileSystemIntegrationProviderImpl implements FileSystemIntegrationProvider
{

    static FileSystemBackend fsBackend = FileSystemBackend.CBFS;
    
    public synchronized FileSystemIntegration getIntegration(IApplicationInfo appInfo)
    {
        // Single-user mode is chosen when the "fsiSingleUser" property is present, whatever its
        // value.
        integration = new CBFSFileSystemIntegration(appInfo.getProperty("fsiSingleUser") != null);
        return integration;
    }
    
    public synchronized FileSystemIntegration getCurrentIntegration()
    {
        // null until getIntegration has been called.
        return integration;
    }

    public Installation getInitialInstallationSetup(IApplicationInfo appInfo)
    {
        return CBFSFileSystemIntegration.getInitialInstallationSetup();
    }
    
    public Installation createInstallation(InstallationSetup installationSetup)
    {
        return CBFSInstallation.createCBFSInstallation(installationSetup);
    }
    
    public Installation checkForPartialInstallation(IApplicationInfo appInfo)
    {
        return CBFSInstallation.checkForUpdate();
    }
    
    private static FileSystemIntegration integration; 


}
