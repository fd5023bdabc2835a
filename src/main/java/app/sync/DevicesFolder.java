/*
 * Folder for the devices context; its root is always the shared DevicesContext singleton.
 */
package app.sync;

class DevicesFolder extends ContextFolder
{
    protected DevicesFolder(String text)
    {
        super(text);
    }

    public ContextType getContextType()
    {
        return ContextType.DEVICES;
    }

    public ContextEntry getRoot()
    {
        return DevicesContext.getInstance();
    }
}
