/*
 * Page entry for the general tab. Each call to createPage builds a new ConfigureDevicePage in the
 * given container, backed by the model from the source's getOrCreateOverviewPage.
 */
package app.sync;

import org.eclipse.swt.widgets.Composite;

class GeneralPageTab extends PageEntry
{
    private final PreferencesWindow window;
    
    private final ConfigureDeviceDialog pageSource;
    
    GeneralPageTab(PreferencesWindow window, String title, ImageLoader icon, ConfigureDeviceDialog source)
    {
        super(title, icon);
        this.window = window;
        this.pageSource = source;
    }

    @Override
    public AbstractConfigPage createPage(Composite container)
    {
        return new ConfigureDevicePage(container, this.pageSource.getOrCreateOverviewPage());
    }
}
