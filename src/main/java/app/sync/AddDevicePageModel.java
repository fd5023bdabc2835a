package app.sync;

/**
 * The button bar of the add-device dialog: Add may be pressed only while setAddEnabled allows it.
 */
public class AddDevicePageModel extends PageModel {
    private boolean addEnabled;

    public AddDevicePageModel(String primaryLabel, String secondaryLabel, String helpText) {
        super(primaryLabel, secondaryLabel, helpText);
    }

    public void setAddEnabled(boolean enabled) {
        addEnabled = enabled;
    }

    @Override
    public boolean isValid() {
        return addEnabled && super.isValid();
    }
}
