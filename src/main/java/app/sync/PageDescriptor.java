package app.sync;

import org.eclipse.swt.widgets.Composite;

/**
 * One tab of the preferences window: its title, its icon and the page it builds when first shown.
 */
interface PageDescriptor
{
    String getTitle();

    ImageLoader getIcon();

    AbstractConfigPage createPage(Composite container);
}
