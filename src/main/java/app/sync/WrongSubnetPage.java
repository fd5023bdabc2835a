/*
 * Wizard page whose Next switches every network interface of the current device to DHCP and moves
 * to page index 10. If the device's network interface cannot be used, it reports an error and
 * moves to 5.
 */
package app.sync;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RpcException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_network.NetworkInterface;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WrongSubnetPage extends WizardPage {

    private static final Logger log = LoggerFactory
            .getLogger(WrongSubnetPage.class);

    public WrongSubnetPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public String getHeaderTitle() {
        return Messages
                .getString("DeviceDiscovery.wizard.pageConnectionHelpDeviceWrongSubnet.header");
    }


    @Override
    public int getResultCode() {

        try {
            INasNetworkInterface network = (INasNetworkInterface) getWizard().getDevice().getInterface(
                    INasNetworkInterface.class);
            // The list index i is also the interface number passed to enable_dhcp.
            List<NetworkInterface> interfaces = (List<NetworkInterface>) network.get_network_interfaces();
            for (int i = 0; i < interfaces.size(); i++) {
                interfaces.get(i).setDhcp(true);
                network.enable_dhcp(i);
            }
            // 10 is returned only after every interface has been switched. Any of the three
            // exceptions stops the loop part-way and gives 5.
            return 10;
        } catch (InterfaceUnavailableException e) {
            log.warn("could not get network interfaces. device "
                    + getWizard().getDevice(), e);
            getWizard().reportError(new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"),e,true));
            return 5;
        } catch (RpcException e) {
            log.warn("could not get network interfaces. device "
                    + getWizard().getDevice(), e);
            getWizard().reportError(new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"),e,true));
            return 5;
        } catch (UnknownErrorException e) {
            log.warn("could not get network interfaces. device "
                    + getWizard().getDevice(), e);
            getWizard().reportError(new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"),e,true));
        return 5;
        }
    }

    @Override
    public int getSkipCode() {
        // goBack uses this code, so Back from here jumps to page index 6.
        return 6;
    }


    @Override
    public int getBackCode() {
        // -1 makes cancel call the wizard's onReset instead of showing another page.
        return -1;
    }

    @Override
    protected String getPrimaryLabel() {
        return Messages
                .getString("DeviceDiscovery.wizard.pageConnectionHelpDeviceWrongSubnet.reset");
    }
    @Override
    protected String getSecondaryLabel() {
        return Messages
        .getString("DeviceDiscovery.wizard.pageConnectionHelpDeviceWrongSubnet.skip");
    }
}
