/*
 * Base for installers of a shell extension: it fixes the component type to explorer integration
 * and leaves subclasses to name their installer type.
 */
package app.sync;

/**
 * A desktop shell extension to install.
 */
public abstract class IntegrationInstaller extends ComponentInstallation implements NavigationTarget {
    private static final long serialVersionUID = 1L;

    protected IntegrationInstaller(String name, boolean checkForUpdate, boolean justCheckForUpdate) {
        super(name, checkForUpdate, justCheckForUpdate);
    }

    public abstract InstallerType getInstallerType();

    @Override
    public ComponentType getType() {
        return ComponentType.EXPLORER_INTEGRATION;
    }
}
