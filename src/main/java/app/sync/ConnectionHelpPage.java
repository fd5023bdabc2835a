/*
 * Dialog context that RegisterDevicePage.askRetry passes to the connection-help callback when the
 * device's remote connection is not up. It holds the device and the retry and skip strings.
 * openDashboard tries to open the device's web interface. If one of four failures occurs, it logs
 * the failure, reports it through the optional callback, and then falls back to opening the device
 * address. Errors reach the user only after setCallback has been called.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * when the timeout for remote access registration went off.
 *
 */
public class ConnectionHelpPage extends DialogContext {

    private static final Logger log = LoggerFactory.getLogger(ConnectionHelpPage.class);

    private final NasDevice device;
    /**
     * Optional; it stays null until setCallback runs, and reportError then drops errors.
     */
    private ConfigPageListener callback;

    /**
     * The two PageModel strings are the retry and skip texts looked up from Messages.
     */
    public ConnectionHelpPage(NasDevice device) {
        super(new PageModel(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.retry"),
                            Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.skip")));
        this.device = device;
    }

    @Override
    public WizardDialog createDialog() {
        return new WizardDialog(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.header"));
    }

    @Override
    public String getTitle() {
        return Messages.getString("ChangePasswordDialog.title"); //$NON-NLS-1$
    }

    public void openDashboard(Display display) {

        // A successful openWebInterface returns at once, so the address fallback below runs only
        // after one of the caught failures. Each failure is wrapped with the same
        // connecting-to-device message and flag true.
        try {
            OpenDeviceWebInterfaceAction.openWebInterface(display, device);
            return;
         } catch (RoofException e) {
            log.warn("could not open dashboard. device " + device, e);
            reportError(new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
        } catch (NetworkException e) {
            log.warn("could not open dashboard. device " + device, e);
            reportError(new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
        } catch (ServiceException e) {
            log.warn("could not open dashboard. device " + device, e);
            reportError(new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
        } catch (DeviceAccessException e) {
            log.warn("could not open dashboard. device " + device, e);
            reportError(new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
        }

        // Reached only when opening the web interface threw one of the four caught exceptions.
        OpenDeviceWebInterfaceAction.openDeviceAddress(display, device);
    }

    /**
     * Does nothing when no callback is set, so the error is then only logged.
     */
    private void reportError(ApplicationException e) {
        if(callback != null) {
            callback.reportError(e);
        }
    }

    public void setCallback(ConfigPageListener callback) {
        this.callback = callback;
    }
}
