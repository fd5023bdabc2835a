/*
 * Base for page descriptors that keeps the title and icon given at construction and returns them
 * unchanged. Subclasses supply createPage.
 */
package app.sync;

abstract class PageEntry implements PageDescriptor
{
    private final String title;

    private final ImageLoader icon;

    public PageEntry(String title, ImageLoader icon)
    {
        this.title = title;
        this.icon = icon;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public ImageLoader getIcon()
    {
        return this.icon;
    }
}
