/*
 * Builds a multi-line diagnostic report about a NAS device and shows it in a text dialog whose
 * title comes from the message bundle. The action is enabled for any selected NasDevice. Running
 * it calls describeDevice, which mixes fields read from the device object with values queried over
 * the device's remote interfaces. Each remote query first awaits the interface and then the call,
 * each capped at 2000, so a full report can pass through up to thirteen such awaits in sequence.
 * The fetch helpers turn the exceptions they catch into text such as "ERROR TimeoutException", so
 * one failing query leaves the report's other lines in place.
 */
package app.sync;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_network.ConnectionStatus;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.roof.welcomexp.exceptions.WelcomeAlreadyDoneException;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InspectDeviceAction extends BaseAction {
    private static final Logger log = LoggerFactory.getLogger(InspectDeviceAction.class);

    @Override
    public BaseAction init(final Workbench session, final ActionContainer host) {
        return super.init(session, ActionIds.INSPECT_DEVICE, host);
    }

    @Override
    protected boolean computeEnabled() {
        // Enabled for a NasDevice anywhere in the tree; unlike the claim and folders actions, no
        // devices context parent is required.
        return getSelection().getSelectedEntry() instanceof NasDevice;
    }

    @Override
    protected void run(final Selection context, final int flags) {
        ChildEntry selected = getSelection().getSelectedEntry();
        // Any other selection type leaves run without showing a dialog.
        if (selected instanceof NasDevice) {
            String details = describeDevice((NasDevice) selected);
            ServiceLocator.getDialogs().showText(getShell(), Messages.getString("RoofInspectDevice.window.title"), details);
        }
    }

    /**
     * Appends sections in a fixed order; a null device config or null general info collapses into
     * one ": null" line in place of its fields.
     */
    static public String describeDevice(NasDevice pn) {

        String output = "DeviceLabel: " + pn.getLabel();

        if (pn.getDeviceConfig() != null) {
            output += "\n -RoofDeviceInfo DeviceId: " + pn.getDeviceConfig().getDeviceId() + //$NON-NLS-1$
                "\n -RoofDeviceInfo GlobalId: " + pn.getDeviceConfig().getDeviceId().getGlobalId() + //$NON-NLS-1$
                "\n -RoofDeviceInfo username: " + pn.getDeviceConfig().getUsername() + //$NON-NLS-1$
                "\n -RoofDeviceInfo password: " + pn.getDeviceConfig().getPassword() + //$NON-NLS-1$
                "\n -RoofDeviceInfo certificateID: " + pn.getDeviceConfig().getCertificateId() + //$NON-NLS-1$ 
                "\n -RoofDeviceInfo is remote access: " + pn.getDeviceConfig().isRemoteAccessEnabled(); //$NON-NLS-1$                                  
        } else {
            output += "\n -RoofDeviceInfo: null"; //$NON-NLS-1$    
        }
        
        // Labels are fixed text and do not follow the getters' names: the "claimed" line prints
        // isConnected and the "ignored" line prints isPendingRefresh.
        output += "\n -device type: " + pn.getOwner() + //$NON-NLS-1$ 
            "\n -welcomeDone: " + pn.isWelcomeDone() + //$NON-NLS-1$ 
            "\n -claimed: " + pn.isConnected() + //$NON-NLS-1$
            "\n -initialized: " + pn.isInitialized() + //$NON-NLS-1$
            "\n -ignored: " + pn.isPendingRefresh() + //$NON-NLS-1$
            "\n -local: " + pn.isLocal(); //$NON-NLS-1$
        
        // localip
        output += (pn.getAddress() != null ? "\n -local ip: " + pn.getAddress().getHostAddress() : "\n -local ip: null");  //$NON-NLS-1$ //$NON-NLS-2$
        output += "\n -remote access: " + pn.isRemoteAccessEnabled() + //$NON-NLS-1$
            "\n -remotely available: " + pn.isAvailable(); //$NON-NLS-1$
        
        // remoteip
        try {
            // The remote address is resolved asynchronously and awaited up to 2000; the result is
            // cast to InetSocketAddress.
            InetSocketAddress address = (InetSocketAddress)pn.getRemoteAddressAsync().await(2000);
            // An address without an InetAddress prints "null"; a null await result throws inside
            // the try and is caught below, so the line is dropped.
            output += address.getAddress() != null ? "\n -remote ip: " + address.getAddress().getHostAddress() : "\n -remote ip: null";  //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (TimeoutException e) {
            // On timeout the remote ip line is left out and the report continues.
            log.debug("", e);
        } catch (InterruptedException e) {
            // Restores the interrupt status so code further up can still see it; the remote ip
            // line is left out.
            Thread.currentThread().interrupt();  // set interrupt flag
        }
        catch (Exception e) {
            // Any other failure here, including a cast or null error from the lines above, is
            // logged at debug and skips the line.
            log.debug("", e);
        } 
                
        // device status
        output += "\n -device status: " + pn.getConnectionStatus(); //$NON-NLS-1$
        
     	// general info
        if (pn.getGeneralInfo() != null) {
        	output += "\n -GeneralInfo Friendly_name: " + pn.getGeneralInfo().getFriendly_name() + //$NON-NLS-1$
        		"\n -GeneralInfo Product: " + pn.getGeneralInfo().getProduct() + //$NON-NLS-1$
        		"\n -GeneralInfo ProductType: " + pn.getGeneralInfo().getProduct_type() + //$NON-NLS-1$
        		"\n -GeneralInfo Registration_id: " + pn.getGeneralInfo().getRegistration_id() + //$NON-NLS-1$
        		"\n -GeneralInfo Version: " + pn.getGeneralInfo().getVersion() + //$NON-NLS-1$
        		"\n -GeneralInfo Operating_system: " + pn.getGeneralInfo().getOperating_system(); //$NON-NLS-1$
        } else {
        	output += "\n -GeneralInfo: null"; //$NON-NLS-1$            
        }
        
        // device authenticated    
        output += "\n -authenticated: " + pn.isAuthenticated(); //$NON-NLS-1$
        
        // shares
        output += "\n -shares: " + fetchShares(pn); //$NON-NLS-1$
        
        // welcome done
        output += "\n -nas welcomeXP done: " + fetchWelcomeDone(pn); //$NON-NLS-1$
       
        // welcomeXP status
        output += "\n -nas welcomeXP status: " + fetchWelcomeStatus(pn); //$NON-NLS-1$
        
        // registration done
        output += "\n -nas registration done: " + fetchRegistrationDone(pn); //$NON-NLS-1$

        // connection status
        output += "\n -nas connection status: " + fetchRemoteStatus(pn); //$NON-NLS-1$
        
        // remote access status
        output += "\n -nas remote access status: " + fetchRemoteAccessStatus(pn); //$NON-NLS-1$
        
        // path
        output += "\n -path: " + pn.getFileInfo().toString(); //$NON-NLS-1$
        
        // The result ends without a newline, and each line after the first begins with "\n -".
        return output;
    }



	/**
	 * Lists shares as "id name (through), " entries in list order, keeping the trailing separator;
	 * an empty list gives "" and a null async handle gives null, which describeDevice prints as
	 * "null".
	 */
	static public String fetchShares(final NasDevice pn) {
        try {
            // This await and the one on the share list are each capped at 2000, so the method may
            // wait twice that.
            ISimpleSharingInterface handler = (ISimpleSharingInterface)pn.getInterfaceAsync(ISimpleSharingInterface.class).await(2000);
            AsyncResult<List<ShareAccessThrough>> fetch = handler
                    .myShares_async(new ListInfo(-1, 0, null, null));
            // A null async handle returns at once, without awaiting any list.
            if (fetch == null) return null;
            List<ShareAccessThrough> shares = fetch.await(2000);
            String sharesStr = "";
            for (ShareAccessThrough s : shares) {
            	// Example: shares 7 Photos and 9 Music give "7 Photos (A), 9 Music (B), " where A
            	// and B are their through values.
            	sharesStr += s.getShare().getId() + " " + //$NON-NLS-1$
            	             s.getShare().getName() + " (" + //$NON-NLS-1$
            	             s.getThrough() + "), ";  //$NON-NLS-1$
			}
            return sharesStr;
        }
        catch (InterfaceUnavailableException e) {
            // Each handler below logs at debug and returns "ERROR " plus the exception's simple
            // class name, for example "ERROR RpcException".
            log.debug("", e);    //$NON-NLS-1$
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RpcException e) {
            log.debug("", e);    //$NON-NLS-1$
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (TimeoutException e) {
            log.debug("", e);    //$NON-NLS-1$
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (InterruptedException e) {
            log.debug("", e);    //$NON-NLS-1$
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RoofException e) {
            log.debug("", e);    //$NON-NLS-1$
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
	}




	/**
	 * Unlike fetchShares, this helper and the later ones return the same error text without
	 * logging.
	 */
	private static String fetchWelcomeStatus(final NasDevice pn) {
        try {
            IWelcomeXpInterface handler = (IWelcomeXpInterface)pn.getInterfaceAsync(IWelcomeXpInterface.class).await(2000);
            AsyncResult<Integer> fetch = handler.welcome_status_async();
            if (fetch == null) return null;
            int status = fetch.await(2000);
            // -1 gives "-1 (done)", 0 gives "0 (NOT done)" and any other value, for example 5,
            // gives just "5".
            switch ( status ) {
            case -1:
                return status + " (done)";  //$NON-NLS-1$
            case 0:
                return status + " (NOT done)";  //$NON-NLS-1$
            default:
                return status + "";    //$NON-NLS-1$
            }
        }
        catch (WelcomeAlreadyDoneException e) {
            // This exception is reported as a done state, not as an error.
            return "WelcomeAlreadyDoneException (done)";  //$NON-NLS-1$
        }
        catch (InterfaceUnavailableException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RpcException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (TimeoutException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (InterruptedException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RoofException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
    }
	
    
	/**
	 * Reports the device's welcome-done flag, and handles the already-done exception the same way
	 * fetchWelcomeStatus does.
	 */
	private static String fetchWelcomeDone(final NasDevice pn) {
        try {
            IWelcomeXpInterface handler = (IWelcomeXpInterface)pn.getInterfaceAsync(IWelcomeXpInterface.class).await(2000);
            AsyncResult<Boolean> fetch = handler.get_welcome_done_async();
            if (fetch == null) return null;
            Boolean welcome_done = fetch.await(2000);
            // Concatenation with "" renders a null result as "null".
            return "" + welcome_done;  //$NON-NLS-1$
        }
        catch (WelcomeAlreadyDoneException e) {
            return "WelcomeAlreadyDoneException (done)";  //$NON-NLS-1$
        }
        catch (InterfaceUnavailableException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RpcException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (TimeoutException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (InterruptedException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RoofException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
    }
    
    /**
     * Reports whether the device's registration is done, through its registration interface.
     */
    private static String fetchRegistrationDone(final NasDevice pn) {
        try {
            INasRegistrationInterface handler = (INasRegistrationInterface)pn.getInterfaceAsync(INasRegistrationInterface.class).await(2000);
            AsyncResult<Boolean> fetch = handler.is_registration_done_async();
            if (fetch == null) return null;
            Boolean registration_done = fetch.await(2000);
            // Yields "true" or "false" from the awaited value.
            return Boolean.toString(registration_done);
        }
        catch (InterfaceUnavailableException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RpcException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (TimeoutException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (InterruptedException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RoofException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
    }    
    
    /**
     * Reports the remote connection status through the device's network interface; it is separate
     * from the getConnectionStatus line in describeDevice.
     */
    public static String fetchRemoteStatus(final NasDevice pn) {
        try {
        	INasNetworkInterface handler = (INasNetworkInterface)pn.getInterfaceAsync(INasNetworkInterface.class).await(2000);
            AsyncResult<ConnectionStatus> fetch = handler.remote_status_async();
            if (fetch == null) return null;
            ConnectionStatus remote_status = fetch.await(2000);
            // A null status is turned into the text "null" explicitly here.
            return remote_status != null ? remote_status.toString() : "null";
        }
        catch (InterfaceUnavailableException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RpcException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (TimeoutException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (InterruptedException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RoofException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
    }
    
    /**
     * Reads the remote access flag through the same network interface as fetchRemoteStatus, with
     * the same two capped awaits.
     */
    public static String fetchRemoteAccessStatus(final NasDevice pn) {
        try {
        	INasNetworkInterface handler = (INasNetworkInterface)pn.getInterfaceAsync(INasNetworkInterface.class).await(2000);
            AsyncResult<Boolean> fetch = handler.get_remote_access_status_async();
            if (fetch == null) return null;
            Boolean remote_access_status = fetch.await(2000);
            return Boolean.toString(remote_access_status);
        }
        catch (InterfaceUnavailableException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RpcException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (TimeoutException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (InterruptedException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
        catch (RoofException e) {
            return "ERROR " + e.getClass().getSimpleName(); //$NON-NLS-1$
        }
    }
}
