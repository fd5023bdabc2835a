/*
 * Refreshes remote access only when the device is authenticated, then fires a general event.
 */
package app.sync;

class AuthenticateTask implements Runnable {

	final NasDevice device;

	AuthenticateTask(NasDevice device) {
		this.device = device;
	}

	public void run() {
		if (device.authenticated) {
			device.refreshRemoteAccess();
		}
		device.fireEvent(EventType.GENERAL, null);
	}

}
