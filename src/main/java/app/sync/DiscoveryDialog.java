package app.sync;

/** The header of the device wizard. */
public class DiscoveryDialog extends WizardDialog {

    public DiscoveryDialog(DeviceDiscoveryWizard wizard, String title, ImageLoader logo) {
        super(title);
    }
}
