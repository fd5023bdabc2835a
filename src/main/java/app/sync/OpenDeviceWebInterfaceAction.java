/*
 * Opens a NAS device's web interface through the action service, passing a login token and
 * username in the URL. The action is enabled only for a managed NAS, as decided by isManagedNas.
 * Running it builds the URL from a connection the device opens on port 80, and it wraps connection
 * failures in an ApplicationException that names the device.
 */
package app.sync;

import com.lanladex.roof.exception.DeviceNotClaimedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenDeviceWebInterfaceAction extends BaseAction {

    private static final Logger log = LoggerFactory.getLogger(OpenDeviceWebInterfaceAction.class);

    @Override
    public BaseAction init(final Workbench session, final ActionContainer host) {
        return super.init(session, ActionIds.OPEN_WEB_INTERFACE, host);
    }

    @Override
    protected boolean computeEnabled() {
        return isManagedNas(getSelection().getSelectedEntry());
    }

    @Override
    protected void run(final Selection context, final int flags) throws ApplicationException {
        ChildEntry selected = getSelection().getSelectedEntry();
        if (selected instanceof NasDevice) {
            try {
                openWebInterface(getShell().getDisplay(), (NasDevice)selected);
            }
            catch (RoofException e) {
                // All three failure types produce the same message, for example "Error connecting
                // to device NAS1.", with the cause attached.
                throw new ApplicationException("Error connecting to device " +
                        selected.getDisplayName(true) + ".", e, true);
            }
            catch (ConnectionException e) {
                throw new ApplicationException("Error connecting to device " +
                        selected.getDisplayName(true) + ".", e, true);
            }
            catch (ConnectionTimeoutException e) {
                throw new ApplicationException("Error connecting to device " +
                        selected.getDisplayName(true) + ".", e, true);
            }
        }
    }

    static public void openWebInterface(Display display, NasDevice nas)
        throws DeviceNotClaimedException, InterfaceUnavailableException {
        INasAuthInterface remoting = (INasAuthInterface) nas.getInterface(INasAuthInterface.class);
        // The token comes from the device's authentication interface and travels in the URL's
        // query.
        String token = remoting.get_authentication_token();

        // Host and port are taken from the returned socket address, not from the device's own
        // address, so the URL points wherever the connection was opened.
        InetSocketAddress address = nas.getConnection().openConnection(80);
        
		// Token and username are URL-encoded as UTF-8 so reserved characters stay inside their
		// parameter; a token "a b&c" becomes "a+b%26c".
		String webInterfaceURL = 
        "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/?referrer=2" + 
    	"&token=" + URLEncoder.encode(token, StandardCharsets.UTF_8) + 
    	"&login=" + URLEncoder.encode(nas.getDeviceConfig().getUsername(), StandardCharsets.UTF_8); 
        
        ActionService actionService = ServiceLocator.getService(ActionService.class);
        actionService.openUrl(display, webInterfaceURL);
    }
    /**
     * Builds a plain http URL from the device's local address alone, with no port, token or login.
     */
    static public void openDeviceAddress(Display display, NasDevice nas) { 
        InetAddress address = nas.getAddress();
		String deviceAddressURL = "http://" + address.getHostAddress(); 
        ActionService actionService = ServiceLocator.getService(ActionService.class);
        actionService.openUrl(display, deviceAddressURL);
    }    
    
    public static boolean isManagedNas(ChildEntry entry) {
        try {
            // NAS support is checked first, so when it is off no device state is read.
            if(!ServiceLocator.isNasEnabled()) {
                return false;
            }

            if (entry instanceof NasDevice)
            {
                if (!(entry.getParent() instanceof DevicesContext)) return false;
                ManagedDevice device = (ManagedDevice)entry;
                // True only when the device is connected and owned by ServerConfig.NAS; a
                // DeviceAccessException from these reads yields false.
                return device.isConnected() && device.getOwner() == ServerConfig.NAS;
            }
            return false;
        }
        catch (DeviceAccessException e) {
            return false;
        }
    }
    
}
