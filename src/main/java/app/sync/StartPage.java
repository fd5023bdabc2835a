package app.sync;

/** Page 1 of the device wizard: the introduction; Next searches for devices (page 10). */
public class StartPage extends WizardPage {

    public StartPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public String getDescription() {
        return Messages.getString("DeviceDiscovery.wizard.pageStart.description");
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public int getResultCode() {
        return 10;
    }
}
