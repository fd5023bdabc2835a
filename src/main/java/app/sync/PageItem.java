/*
 * Builds a tab with the descriptor's title and icon, and creates its page only on the first
 * activate; isActive tells callers whether that has happened.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TabItem;

/**
 * A tab of a PageContainer. Its page exists once the tab has been shown; only such an active page
 * is saved.
 */
class PageItem
{
    private final PageDescriptor descriptor;

    private final TabItem tab;

    private final ImageHolder icon;

    /**
     * Volatile because the save task reads it off the UI thread.
     */
    private volatile AbstractConfigPage content;

    PageItem(PageContainer container, PageDescriptor descriptor)
    {
        this.descriptor = descriptor;
        this.tab = new TabItem(container.folder, SWT.NONE);
        this.icon = descriptor.getIcon().load();
        tab.setText(descriptor.getTitle());
        tab.setImage(icon.getImage());
        // Adding here, right after the tab is created, keeps the list index in step with the
        // folder's tab index that getCurrentItem looks up.
        container.add(this);
    }

    void activate()
    {
        if (content == null) {
            content = descriptor.createPage(tab.getParent());
            content.addDisposeListener(e -> icon.dispose());
            tab.setControl(content);
        }
    }

    public boolean isActive()
    {
        return content != null;
    }

    public AbstractConfigPage getContent()
    {
        return content;
    }

    public String getTitle()
    {
        return descriptor.getTitle();
    }
}
