package app.sync;

/**
 * The button bar of the device settings window: its buttons are enabled while the settings
 * model is (not while the pages are being saved).
 */
public class DevicePageModel extends PageModel {
    private final ConfigureDeviceDialog settings;

    public DevicePageModel(ConfigureDeviceDialog settings, String primaryLabel, String secondaryLabel) {
        super(primaryLabel, secondaryLabel);
        this.settings = settings;
    }

    @Override
    public String getApplyLabel() {
        return WizardLabels.getApplyLabel();
    }

    @Override
    public boolean isCancelEnabled() {
        return settings.isEnabled();
    }
}
