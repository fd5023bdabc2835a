/*
 * Matches the device's shares to the listed file nodes once the sharing interface arrives. Each
 * node takes the first share whose name equals its display name, and nodes with no match are left
 * as they are. A general event fires afterwards, while RPC and unknown errors are logged instead.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.ShareAccessThrough;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DeviceShareCallback implements ResultCallback {

	final NasDevice device;
	private final ArrayList files;

	DeviceShareCallback(NasDevice device, ArrayList files) {
		this.device = device;
		this.files = files;
	}

	public void onSucceeded(AddressFuture address, ISimpleSharingInterface result) {
		try {
			List shares = result.myShares(new ListInfo(-1, 0, null, null));
			// Compares every node with the shares in turn, so 5 nodes and 10 shares take at most
			// 50 comparisons.
			for (Iterator it = files.iterator(); it.hasNext();) {
				OwnerNode node = (OwnerNode) it.next();
				for (Iterator i = shares.iterator(); i.hasNext();) {
					ShareAccessThrough share = (ShareAccessThrough) i.next();
					if (share.getShare().getName().equals(node.getDisplayName())) {
						node.setShareAccess(share);
						// Stops at the first matching name, so a later share with the same name is
						// never applied.
						break;
					}
				}
			}
			device.fireEvent(EventType.GENERAL, null);
		} catch (RpcException e) {
			NasDevice.log.warn("could not initialize share information. device: " + device.getLabel(), e);
		} catch (UnknownErrorException e) {
			NasDevice.log.warn("could not initialize share information. device: " + device.getLabel(), e);
		}
	}

	public void onFailed(AddressFuture address, RoofException error) {
		NasDevice.log.warn("could not initialize share information. device: " + device.getLabel(), error);
	}

	public void notifySucceeded(AddressFuture future, Object result) {
		onSucceeded(future, (ISimpleSharingInterface) result);
	}

	public void notifyFailed(AddressFuture future, Exception result) {
		onFailed(future, (RoofException) result);
	}

}
