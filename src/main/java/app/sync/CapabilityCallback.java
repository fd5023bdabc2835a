/*
 * Bridges a capabilities lookup to a ChainedFuture: on success it attaches the future to the
 * capability instance for the requested interface, and on failure it fails the future. The notify
 * methods cast the untyped result and hand it to the typed handlers.
 */
package app.sync;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.exception.RoofException;

class CapabilityCallback implements ResultCallback {

	final NasDevice device;
	private final Class interfaceClass;
	private final ChainedFuture callback;

	CapabilityCallback(NasDevice device, Class interfaceClass, ChainedFuture result) {
		this.device = device;
		this.interfaceClass = interfaceClass;
		this.callback = result;
	}

	public void onSucceeded(AddressFuture address, ICapabilities result) {
		result.getInstance(interfaceClass).attach(callback);
	}

	public void onFailed(AddressFuture address, RoofException error) {
		callback.fail(error);
	}

	public void notifySucceeded(AddressFuture future, Object result) {
		onSucceeded(future, (ICapabilities) result);
	}

	public void notifyFailed(AddressFuture future, Exception error) {
		onFailed(future, (RoofException) error);
	}

}
