/*
 * Callback that, when shown, builds a DeviceBalloonAction whose title and text come from message
 * resources, with the device's label filled into the text, and posts that action through the
 * notifier.
 */
package app.sync;

class DeviceBalloonListener implements BalloonCallback
{
    final DevicesContext context;
    
    private final NasDevice device;

    
    DeviceBalloonListener(DevicesContext context, NasDevice device)
    {
        this.context = context;
        this.device = device;
    }
    
    
    /**
     * The window argument is ignored here; the action looks up the active window itself when it is
     * activated.
     */
    public void show(WindowView active)
    {
        BalloonAction balloon =  new DeviceBalloonAction(
            this,
            Messages.getString("DevicesContext.balloon.title"), //$NON-NLS-1$
            Messages.getString("DevicesContext.balloon.message", device.getLabel()), device);
        ServiceLocator.getNotifier().post(balloon);
    }
}
