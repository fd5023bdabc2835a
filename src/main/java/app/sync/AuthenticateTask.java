package app.sync;

/**
 * Refreshes remote access only when the device is authenticated, but always fires a GENERAL event.
 */
class AuthenticateTask implements Runnable {

	final NasDevice device;

	AuthenticateTask(NasDevice device) {
		this.device = device;
	}

	public void run() {
		try {
			if (device.authenticated) {
				device.refreshRemoteAccess();
			}
			device.fireEvent(EventType.GENERAL, null);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the executing thread's owner.
			Thread.currentThread().interrupt();
		}
	}

}
