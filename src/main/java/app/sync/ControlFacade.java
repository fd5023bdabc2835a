package app.sync;

/**
 * The model of one control: updateControl tells the control to show the model's state again,
 * on its UI thread.
 */
public abstract class ControlFacade {
    private volatile ConfigControl control;

    public ConfigControl getConfigControl() {
        return control;
    }

    /** Binds control to this model and shows the model's state on it. */
    public void setConfigControl(ConfigControl control) {
        this.control = control;
        updateControl();
    }

    public void updateControl() {
        final ConfigControl target = control;
        if (target != null) {
            ServiceLocator.runAsync(target.getControl(), new Runnable() {
                public void run() {
                    if (!target.getControl().isDisposed()) {
                        target.onEnabledChanged();
                    }
                }
            });
        }
    }
}
