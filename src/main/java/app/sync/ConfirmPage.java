package app.sync;

/** Page 4 of the device wizard: the device's network set-up; Next ends the wizard. */
public class ConfirmPage extends WizardPage {

    public ConfirmPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public int getResultCode() {
        return 0;
    }
}
