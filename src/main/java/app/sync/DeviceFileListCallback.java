/*
 * Loads a device's top-level entries once its file I/O interface arrives. It reads the root's
 * children into OwnerNode entries in the shared list, loads share data only for a claimed device,
 * and then fires a general event. Each listed error is logged as a warning with the device label,
 * and a NoNextException is ignored without a log.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.file.iface.GetNextChildrenWithAttributesReturnValue;
import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.iface.exceptions.AccessDeniedException;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;
import com.lanladex.roof.file.iface.exceptions.NoNextException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class DeviceFileListCallback implements ResultCallback {

	final NasDevice device;
	private final ArrayList files;

	DeviceFileListCallback(NasDevice device, ArrayList files) {
		this.device = device;
		this.files = files;
	}

	public void onSucceeded(AddressFuture address, IFileIO result) {
		try {
			// Reads only the first batch of at most 100 children. The enumeration is closed right
			// after, also when that read fails, so later entries are never fetched.
			ByteBuffer enumerateChildren = result.enumerateChildren(result.getRoot());
			GetNextChildrenWithAttributesReturnValue children;
			try {
				children = result.getNextChildrenWithAttributes(enumerateChildren, 100);
			} finally {
				result.closeEnumeration(enumerateChildren);
			}
			// Names and child ids are parallel lists: the loop runs over the id count and takes
			// the name at the same index.
			for (int i = 0; i < children.getChildIds().size(); i++) {
				String name = (String) children.getNames().get(i);
				OwnerNode ownerNode = new OwnerNode(result, (ByteBuffer) children.getChildIds().get(i), name, device);
				files.add(ownerNode);
			}
			// The share lookup fills in the nodes that were just added to the same list.
			if (device.claimed) {
				device.loadSimpleShares(files);
			}
			device.fireEvent(EventType.GENERAL, null);
		} catch (ErrorException e) {
			NasDevice.log.warn("could not initialize device fileIO. device: " + device.getLabel(), e);
		} catch (NetworkErrorException e) {
			NasDevice.log.warn("could not initialize device fileIO. device: " + device.getLabel(), e);
		} catch (AccessDeniedException e) {
			NasDevice.log.warn("could not initialize device fileIO. device: " + device.getLabel(), e);
		} catch (DoesNotExistException e) {
			NasDevice.log.warn("could not initialize device fileIO. device: " + device.getLabel(), e);
		} catch (InvalidHandleException e) {
			NasDevice.log.warn("could not initialize device fileIO. device: " + device.getLabel(), e);
		} catch (NoNextException e) {
		}
	}

	/**
	 * A failed lookup only logs a warning, and the file list stays unchanged.
	 */
	public void onFailed(AddressFuture address, RoofException error) {
		NasDevice.log.warn("could not initialize device fileIO. device: " + device.getLabel(), error);
	}

	public void notifySucceeded(AddressFuture future, Object result) {
		onSucceeded(future, (IFileIO) result);
	}

	public void notifyFailed(AddressFuture future, Exception result) {
		onFailed(future, (RoofException) result);
	}

}
