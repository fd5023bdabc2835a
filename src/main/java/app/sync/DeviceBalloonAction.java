/*
 * Balloon notification for one NAS device; when activated it posts the device, together with the
 * shell of the currently active window, to the notifier, and it never persists.
 */
package app.sync;

class DeviceBalloonAction extends BalloonAction
{
    final DeviceBalloonListener listener;
    
    private final NasDevice device;

    
    DeviceBalloonAction(DeviceBalloonListener owner, String title, String text, NasDevice device)
    {
        super(title, text);
        this.listener = owner;
        this.device = device;
    }

    
    /**
     * The active window must be a WindowView, or the cast throws ClassCastException.
     */
    public void activate()
    {
        ServiceLocator.getNotifier().post(
            ((WindowView) ServiceLocator.getNotifier().getWindowManager().getActive()).getControl().getShell(),
            device);
    }
    
    public boolean isPersistent()
    {
        return false;
    }
}
