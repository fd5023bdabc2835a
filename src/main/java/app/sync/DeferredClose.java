package app.sync;

/**
 * When run, finishes initialization of the owner's device.
 */
class DeferredClose implements Runnable {

	final CapabilitiesCallback owner;

	DeferredClose(CapabilitiesCallback owner) {
		this.owner = owner;
	}

	public void run() {
		owner.device.finishInitialization();
	}

}
