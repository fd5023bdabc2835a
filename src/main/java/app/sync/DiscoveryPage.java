package app.sync;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Page 10 of the device wizard: looks for devices on the network for two seconds, then shows the
 * list of those that answer in this machine's network (page 3), the wrong-subnet help when devices
 * were found that don't answer or stand in another subnet (page 8), or the no-device page (page 2).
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
            if (device.isInitialized() && isInLocalSubnet(device.getAddress())) {
                answering.add(device);
            }
        }
        getWizard().setDiscoveredDevices(answering);
        if (answering.isEmpty() && !found.isEmpty()) {
            getWizard().setDevice((NasDevice) found.get(0));
        } else if (answering.contains(getWizard().getDevice())) {
            // the device as it answers now (after a DHCP reset it came back at a new address)
            getWizard().setDevice((NasDevice) answering.get(answering.indexOf(getWizard().getDevice())));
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

    /**
     * Whether address lies in the subnet of one of this machine's network interfaces; a device
     * with no local address, or a machine whose interfaces can't be read, gives no subnet to miss.
     */
    private static boolean isInLocalSubnet(InetAddress address) {
        if (address == null) {
            return true;
        }
        BigInteger device = new BigInteger(1, address.getAddress());
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress local : nif.getInterfaceAddresses()) {
                    byte[] mine = local.getAddress().getAddress();
                    int hostBits = mine.length * 8 - local.getNetworkPrefixLength();
                    if (mine.length == address.getAddress().length
                            && new BigInteger(1, mine).shiftRight(hostBits).equals(device.shiftRight(hostBits))) {
                        return true;
                    }
                }
            }
        } catch (SocketException e) {
            return true;
        }
        return false;
    }

    @Override
    public int getResultCode() {
        return -1;
    }
}
