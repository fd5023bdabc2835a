/*
 * Page entry for the users tab. createPage builds a UsersConfigurationPage on the source's details
 * model and the window's page container, so pageHolder must be assigned before any page is
 * created.
 */
package app.sync;

import org.eclipse.swt.widgets.Composite;

class UsersPageTab extends PageEntry
{
    private final ConfigureDeviceDialog pageSource;

    private final PreferencesWindow window;

    UsersPageTab(PreferencesWindow window, String title, ImageLoader icon, ConfigureDeviceDialog source)
    {
        super(title, icon);
        this.window = window;
        this.pageSource = source;
    }

    @Override
    public AbstractConfigPage createPage(Composite container)
    {
        return new UsersConfigurationPage(container, this.pageSource.getOrCreateDetailsPage(), this.window.pageHolder);
    }
}
