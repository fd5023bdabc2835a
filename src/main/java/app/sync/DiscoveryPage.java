package app.sync;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Page 10 of the device wizard: looks for devices on the network for two seconds, then shows the
 * list of those that answer (page 3), the wrong-subnet help when devices were found that don't
 * answer (page 8), or the no-device page (page 2).
 */
public class DiscoveryPage extends WizardPage implements Runnable {

    public DiscoveryPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public void initialize() {
        Workers.pool.schedule(2000, this);
    }

    public void run() {
        List found = ServiceLocator.getServices().getDeviceDiscovery().getDevices();
        List answering = new ArrayList();
        for (Iterator i = found.iterator(); i.hasNext();) {
            NasDevice device = (NasDevice) i.next();
            if (device.isInitialized()) {
                answering.add(device);
            }
        }
        getWizard().setDiscoveredDevices(answering);
        if (answering.isEmpty() && !found.isEmpty()) {
            getWizard().setDevice((NasDevice) found.get(0));
        }
        final int page = !answering.isEmpty() ? 3 : found.isEmpty() ? 2 : 8;
        ServiceLocator.asyncExec(new Runnable() {
            public void run() {
                try {
                    getWizard().getNavigator().goToPage(page);
                } catch (ApplicationException e) {
                    getWizard().reportError(e);
                }
            }
        });
    }

    @Override
    public int getResultCode() {
        return -1;
    }
}
